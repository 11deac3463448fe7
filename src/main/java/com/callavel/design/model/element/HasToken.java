/*
 * Model element tagged "has-token" holding one required reference to a token, written through
 * setProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class HasToken extends BaseMElement {

	@ValidateConfig(required=true,refType="TOKEN")
	String token;

	public HasToken() {
		super();
		this.tagName="has-token";
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		setProperty("token", token);
	}

}
