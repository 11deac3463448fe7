/*
 * Models a permission with a name, a type and a value. Under an Action parent, validation checks
 * name and type one attribute at a time and requires the name to match a child of the procedure
 * that the action refers to. Under any other parent the full annotation checks run. Children are
 * validated in either case.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

import java.lang.reflect.Field;

public class Permission extends BaseMElement {
	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;
	@ValidateConfig(required = true, values = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Object,Xml,Table")
	String type;
	String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		setProperty("value", value);
	}

	public Permission() {
		super();
		this.tagName = "permission";
	}

	/**
	 * Sets only the name and, unlike the no-argument constructor, does not assign tagName.
	 */
	public Permission(String name) {
		super();
		this.name = name;
	}

	@Override
	public void validate() {
		IMElement parent = getParentMElement();
		if (parent instanceof Action) {
			try {
				// Looks up the field on the runtime class, so renaming the field or running this
				// from a subclass makes getDeclaredField throw, and the exception lands in the
				// catch below.
				Field f = this.getClass().getDeclaredField("name");
				ValidateConfig vcAnnotation = f.getAnnotation(ValidateConfig.class);
				if (CommonValidator.validateElementAttribute(null, this, String.class, vcAnnotation, "name", name,
						false)) {
					String proc = ((Action) parent).getProcedure();
					// A blank procedure, or one the model cannot find, skips the name check
					// without reporting a problem.
					if (proc != null && !"".equals(proc.trim())) {
						Procedure procedure = CommonValidator.getModel(null, this).findProcedure(proc);
						if (procedure != null) {
							if (procedure.findChildByProperty("name", name) == null) {
								ModelProblemManager.addProblem(this, "name",
										"参数“" + name + "”在 Procedure 定义中不存在", ModelProblem.ERROR);
							}
						}
					}
				}
				f = this.getClass().getDeclaredField("type");
				vcAnnotation = f.getAnnotation(ValidateConfig.class);
				CommonValidator.validateElementAttribute(null, this, String.class, vcAnnotation, "type", type, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CommonValidator.validateByAnnotation(this);
		}
		for (IMElement ele : allChild) {
			ele.validate();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		setProperty("type", type);
	}
}
