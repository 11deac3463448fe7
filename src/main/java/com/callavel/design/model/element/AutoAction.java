/*
 * Model element tagged "auto-action" that names one required action through setProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class AutoAction extends BaseMElement{

	@ValidateConfig(required = true)
	String action;
	
	public AutoAction(){
		tagName = "auto-action";
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.setProperty("action", action);;
	}
}
