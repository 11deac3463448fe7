/*
 * Model element describing an index by a unique required name, a type and a required fields
 * string; unlike its siblings, the constructor sets no tag name.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Index extends BaseMElement {
	/**
	 * TYPE_NORMAL and TYPE_UNIQUE are the named type constants, though setType accepts any string.
	 */
	public static final String TYPE_NORMAL="NORMAL";
	public static final String TYPE_UNIQUE="UNIQUE"; // 唯一性
	
	@ValidateConfig(required=true,isName=true,unique="true")
	String name;
	String type;
	@ValidateConfig(required=true)
	String fields;
	
	public Index() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name",name);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		setProperty("type",type);
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		setProperty("fields",fields);
	}
	
	
}
