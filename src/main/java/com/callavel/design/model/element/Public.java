/*
 * Describes a public variable element (tag "public"). It is a Protected subtype that declares its
 * own name, type, value and defaultValueExpr fields with the same annotations, plus a required
 * flag that starts as true. Its getters and validate read these fields, which hide the Protected
 * fields of the same names. validate follows the Protected rules, except that under a HasAction
 * the matching Action child must itself be a Public. Children are validated after this element's
 * own checks.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

public class Public extends Protected {
	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;// 变量名称
	@ValidateConfig(required = true, values = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Object,Xml,Table")
	String type;// 变量类型
	@ValidateConfig(allowEmpty = true)
	String value;// 值
	@ValidateConfig(isExpr = true)
	String defaultValueExpr;// 默认值表达式

	/**
	 * Starts as true. setRequired changes it through setProperty, like the other setters.
	 */
	boolean required = true; // 是否必须

	public Public() {
		tagName = "public";
	}

	@Override
	public void validate() {
		IMElement parentElement = this.getParentMElement();
		// 判断在 hasAction 中或 action 中
		if (parentElement instanceof HasAction) {
			try {
				// Stays empty until the Action declares a matching Public. While it is empty, no
				// type comparison is made.
				String actionType = "";
				// Here getClass() is Public, so reflection reads the annotations on this class's
				// own fields.
				ValidateConfig config = this.getClass().getDeclaredField("name").getAnnotation(ValidateConfig.class);
				if (CommonValidator.validateElementAttribute(null, this, String.class, config, "name", this.name, false)) {
					// 判断Public是否定义在Action中
					String actionName = ((HasAction) parentElement).getAction();
					// A blank action attribute, or an action the model cannot find, skips the
					// lookup and reports nothing.
					if (actionName != null && !"".equals(actionName.trim())) {
						Action action = CommonValidator.getModel(null, this).findAction(actionName);
						if (action != null) {
							IMElement e = action.findChildByProperty("name", this.name);
							if (e != null) {
								// Unlike the Protected rule, a plain Protected child with this
								// name is reported as not being Public.
								if (e instanceof Public) {
									actionType = ((Public) e).getType();
								} else {
									ModelProblemManager.addProblem(this, "name", "参数“" + this.name + "”在 " + "Action 定义中不是 Public 类型",
											ModelProblem.ERROR);
								}
							} else {
								ModelProblemManager.addProblem(this, "name", "参数“" + this.name + "”在 " + "Action 定义中不存在",
										ModelProblem.ERROR);
							}
						}
					}
				}

				config = this.getClass().getDeclaredField("type").getAnnotation(ValidateConfig.class);
				if (CommonValidator.validateElementAttribute(null, this, String.class, config, "type", this.type, false)) {
					// For example, if the Action declares Public "mode" as String, this element
					// typed Integer gets a type error. Nothing is compared when the name found no
					// Public match or failed its own check.
					if (actionType != null && !"".equals(actionType) && !actionType.equals(this.type)) {
						ModelProblemManager.addProblem(this, "type", "type 值和 Action 定义中不一致", ModelProblem.ERROR);
					}
				}

				config = this.getClass().getDeclaredField("defaultValueExpr").getAnnotation(ValidateConfig.class);
				CommonValidator.validateElementAttribute(null, this, String.class, config, "defaultValueExpr", this.defaultValueExpr, false);
			} catch (Exception e) {
				// Any exception ends the remaining attribute checks; the child loop below still
				// runs.
				e.printStackTrace();
			}
		} else if (parentElement instanceof Action) {
			try {
				ValidateConfig config = this.getClass().getDeclaredField("name").getAnnotation(ValidateConfig.class);
				if (CommonValidator.validateElementAttribute(null, this, String.class, config, "name", this.name, false)) {
					// 判断参数是否已经在procedure中定义了
					String actionProcedureName = ((Action) parentElement).getProcedure();
					// A blank or unknown procedure skips the lookup, as in the private and
					// protected rules.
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
				CommonValidator.validateElementAttribute(null, this, String.class, config, "type", this.type, false);
				config = this.getClass().getDeclaredField("defaultValueExpr").getAnnotation(ValidateConfig.class);
				CommonValidator.validateElementAttribute(null, this, String.class, config, "defaultValueExpr", this.defaultValueExpr, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any parent other than HasAction or Action gets only the generic annotation checks on
			// this object.
			CommonValidator.validateByAnnotation(this);
		}
		// 验证下级元素
		for (IMElement element : this.allChild) {
			element.validate();
		}
	}

	public Public(String name, String type, String value, String defaultValueExpr) {
	}

	@Override
	public String getName() {
		// Overridden so that it returns the field declared in this class rather than the one in
		// Protected.
		return name;
	}

	@Override
	public void setName(String name) {
		this.setProperty("name", name);
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.setProperty("type", type);
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.setProperty("value", value);
	}

	@Override
	public String getDefaultValueExpr() {
		return defaultValueExpr;
	}

	@Override
	public void setDefaultValueExpr(String defaultValueExpr) {
		this.setProperty("defaultValueExpr", defaultValueExpr);
	}

	public boolean isRequired() {
		// Reads the field directly; it starts as true when the no-argument constructor is used.
		return required;
	}

	public void setRequired(boolean required) {
		this.setProperty("required", required);
	}
}
