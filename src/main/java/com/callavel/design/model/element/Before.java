/*
 * Element tagged "before" that holds one code string, set through setProperty.
 */
package com.callavel.design.model.element;

public class Before extends BaseMElement {
	String code;
	public Before() {
		tagName = "before";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		setProperty("code", code);
	}
}
