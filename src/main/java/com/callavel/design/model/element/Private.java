/*
 * Describes a private variable element (tag "private") with a name, a type from a fixed list of
 * type names, a value and a default-value expression. validate picks its rules by parent element.
 * Under an Action it checks name, type and defaultValueExpr one by one, and the name must match a
 * child of the procedure that the Action names. Under any other parent it runs the generic
 * annotation checks. Child elements are validated last in both cases.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

public class Private extends BaseMElement {
	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;// 变量名称
	@ValidateConfig(required = true, values = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Object,Xml,Table")
	String type;// 变量类型
	@ValidateConfig(allowEmpty = true)
	String value;// 值
	@ValidateConfig(isExpr = true)
	String defaultValueExpr;// 默认值表达式

	public Private() {
		tagName = "private";
	}

	@Override
	public void validate() {
		// The parent decides which rules apply; the cast to Action below rests on the instanceof
		// test.
		IMElement parentElement = this.getParentMElement();
		// 判断是否在 action 中
		if (parentElement instanceof Action) {
			try {
				// Reads the annotation on the name field by reflection. Any exception here or
				// further down goes to the catch and skips the remaining attribute checks, but
				// children are still validated afterwards.
				ValidateConfig config = this.getClass().getDeclaredField("name").getAnnotation(ValidateConfig.class);
				// The procedure lookup only runs when the name itself passes its annotation
				// checks, that is, when this call returns true.
				if (CommonValidator.validateElementAttribute(null, this, String.class, config, "name", this.name, false)) {
					// 判断参数是否已经在procedure中定义了
					String actionProcedureName = ((Action) parentElement).getProcedure();
					// A missing or blank procedure attribute, or a procedure the model cannot
					// find, skips the lookup and reports nothing. For example, if procedure "calc"
					// has a child named "rate", a Private named "rate" passes and one named "rat"
					// gets an error.
					if (actionProcedureName != null && !"".equals(actionProcedureName.trim())) {
						Procedure p = CommonValidator.getModel(null, this).findProcedure(actionProcedureName);
						if (p != null) {
							IMElement e = p.findChildByProperty("name", this.name);
							if (e == null) {
								ModelProblemManager.addProblem(this, "name", "参数“" + this.name + "”在 " + "Procedure 定义中不存在",
										ModelProblem.ERROR);
							}
						}
					}
				}
				config = this.getClass().getDeclaredField("type").getAnnotation(ValidateConfig.class);
				// Only name, type and defaultValueExpr are checked in this branch; value is not.
				CommonValidator.validateElementAttribute(null, this, String.class, config, "type", this.type, false);
				config = this.getClass().getDeclaredField("defaultValueExpr").getAnnotation(ValidateConfig.class);
				CommonValidator.validateElementAttribute(null, this, String.class, config, "defaultValueExpr", this.defaultValueExpr, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CommonValidator.validateByAnnotation(this);
		}
		// 验证子元素
		for (IMElement element : this.allChild) {
			element.validate();
		}
	}

	/**
	 * Assigns the four fields directly instead of going through setProperty.
	 */
	public Private(String name, String type, String value, String defaultValueExpr) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.defaultValueExpr = defaultValueExpr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Setters pass the field name to setProperty instead of assigning the field.
		this.setProperty("name", name);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.setProperty("type", type);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.setProperty("value", value);
	}

	public String getDefaultValueExpr() {
		return defaultValueExpr;
	}

	public void setDefaultValueExpr(String defaultValueExpr) {
		this.setProperty("defaultValueExpr", defaultValueExpr);
	}

}
