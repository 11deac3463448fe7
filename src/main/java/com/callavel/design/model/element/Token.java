/*
 * Models a "token" element with a name and an optional default expression. The name is required,
 * must be a valid name and is checked for uniqueness.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Token extends BaseMElement {

	public Token() {
		tagName = "token";
	}
	
	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;

	/**
	 * Checked as an expression by the annotation validator.
	 */
	@ValidateConfig(isExpr = true)
	String defaultExpr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	public String getDefaultExpr() {
		return defaultExpr;
	}

	public void setDefaultExpr(String defaultExpr) {
		setProperty("defaultExpr", defaultExpr);
	}

}
