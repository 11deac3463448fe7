/*
 * Models a "to" element whose single required field, activity, is checked by annotation as a
 * reference of type "unit".
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class To extends BaseMElement {

	public To() {
		tagName = "to";
	}

	@ValidateConfig(required = true, refType = "unit")
	String activity;

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		setProperty("activity", activity);
	}

}
