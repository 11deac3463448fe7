/*
 * Models an optional element naming a required unit reference. JoinRule counts the distinct units
 * of these entries when it validates a join.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Optional extends BaseMElement {
	@ValidateConfig(required = true, refType = "unit")
	String unit;
	public Optional() {
		super();
		this.tagName="optional";
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		setProperty("unit", unit);
	}
}
