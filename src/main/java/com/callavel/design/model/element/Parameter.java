/*
 * Models a parameter with a required name and a type chosen from a fixed list of type names.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.annotation.ValidateConfig;

public class Parameter extends BaseMElement {
	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;
	@ValidateConfig(required = true, values = "String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Object,Xml,Table")
	String type;

	public Parameter() {
		super();
		this.tagName = "parameter";
	}

	@Override
	public void validate() {
		// The annotation checks run only when the parent is a Procedure. Under any other parent,
		// name and type go unchecked here, though children are still validated.
		IMElement parent = getParentMElement();
		if (parent instanceof Procedure) {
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
