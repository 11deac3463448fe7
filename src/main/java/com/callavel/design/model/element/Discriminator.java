/*
 * Model element tagged "discriminator" pairing a field name with a value, both marked required
 * through @ValidateConfig.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Discriminator extends BaseMElement {

	@ValidateConfig(required=true)
	String field;
	@ValidateConfig(required=true)
	String value;
	
	public Discriminator() {
		super();
		this.tagName="discriminator";
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		// Writes go through setProperty with the property name rather than assigning the field.
		setProperty("field",field);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		setProperty("value",value);
	}

}
