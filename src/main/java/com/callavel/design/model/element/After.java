/*
 * Model element tagged "after" that holds one code string, set through setProperty.
 */
package com.callavel.design.model.element;

public class After extends BaseMElement{

	String code;
	
	public After(){
		tagName = "after";
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.setProperty("code", code);
	}
}
