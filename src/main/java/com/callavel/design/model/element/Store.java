/*
 * Model element for a store tag whose only attribute, name, is declared by annotation as a
 * required concept reference.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Store extends BaseMElement {
	
	@ValidateConfig(required=true, refType="CONCEPT", uniqueSameType="true/excludeUse")
	String name;
	public Store(){
		tagName="store";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		setProperty("name", name);
	}
}
