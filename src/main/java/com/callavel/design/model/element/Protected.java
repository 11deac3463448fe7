/*
 * Describes a protected variable element (tag "protected") with the same four attributes and
 * annotation rules as the private element. validate chooses one of three rule sets by parent.
 * Under a HasAction, the name must match a Protected declared in the referenced Action, and the
 * type must equal that declaration's type when it has one. Under an Action, the name must match a
 * child of the Action's procedure. Under any other parent, the generic annotation checks run.
 * Children are validated afterwards in every case.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

public class Protected extends BaseMElement {
	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;// 变量名称
	@ValidateConfig(required = true, values = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Object,Xml,Table")
	String type;// 变量类型
	@ValidateConfig(allowEmpty = true)
	String value;// 值
	@ValidateConfig(isExpr = true)
	String defaultValueExpr;// 默认值表达式

	public Protected() {
		tagName = "protected";
	}

	@Override
	public void validate() {
		IMElement parentElement = this.getParentMElement();
		// 判断在 hasAction 中或 action 中
		if (parentElement instanceof HasAction) {
			try {
				// Stays empty unless the Action declares a matching Protected. While it is empty,
				// the type comparison below is skipped.
				String actionType = "";
				ValidateConfig config = this.getClass().getDeclaredField("name").getAnnotation(ValidateConfig.class);
				// The Action lookup only runs when the name passes its own annotation checks.
				if (CommonValidator.validateElementAttribute(null, this, String.class, config, "name", this.name, false)) {
					// 判断Protected是否定义在Action中
					String actionName = ((HasAction) parentElement).getAction();
					// A blank action attribute, or an action the model cannot find, skips the
					// lookup and reports nothing.
					if (actionName != null && !"".equals(actionName.trim())) {
						Action action = CommonValidator.getModel(null, this).findAction(actionName);
						if (action != null) {
							IMElement e = action.findChildByProperty("name", this.name);
							if (e != null) {
								// Public extends Protected, so a Public child of the Action with
								// this name also passes here. Its type is then read through
								// Public's own getType.
								if (e instanceof Protected) {
									actionType = ((Protected) e).getType();
								} else {
									ModelProblemManager.addProblem(this, "name", "参数“" + this.name + "”在 " + "Action 定义中不是 Protected 类型",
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
					// The comparison runs only after type passes its annotation check. For
					// example, if the Action declares Protected "count" as Integer, a Protected
					// "count" under the HasAction typed Long gets an error, and one typed Integer
					// passes.
					if (actionType != null && !"".equals(actionType) && !actionType.equals(this.type)) {
						ModelProblemManager.addProblem(this, "type", "type 值和 Action 定义中不一致", ModelProblem.ERROR);
					}
				}

				config = this.getClass().getDeclaredField("defaultValueExpr").getAnnotation(ValidateConfig.class);
				CommonValidator.validateElementAttribute(null, this, String.class, config, "defaultValueExpr", this.defaultValueExpr, false);
			} catch (Exception e) {
				// A reflection failure or any other exception is printed and ends the attribute
				// checks for this element. The child loop below still runs.
				e.printStackTrace();
			}
		} else if (parentElement instanceof Action) {
			try {
				ValidateConfig config = this.getClass().getDeclaredField("name").getAnnotation(ValidateConfig.class);
				if (CommonValidator.validateElementAttribute(null, this, String.class, config, "name", this.name, false)) {
					// 判断参数是否已经在procedure中定义了
					String actionProcedureName = ((Action) parentElement).getProcedure();
					// Same rule as for a private element under an Action: a blank or unknown
					// procedure skips the lookup with no problem reported.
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
			// Any parent other than HasAction or Action only gets the generic annotation checks.
			CommonValidator.validateByAnnotation(this);
		}
		// 验证下级元素
		for (IMElement element : this.allChild) {
			element.validate();
		}
	}

	public Protected(String name, String type, String value, String defaultValueExpr) {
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
