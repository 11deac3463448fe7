/*
 * Models a kind element whose text is set through setProperty and validated against the values
 * DPT, POS and PSM.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Kind extends BaseMElement {
	@ValidateConfig(values = "DPT,POS,PSM")
	String text;

	public Kind() {
		super();
		this.tagName = "kind";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setProperty("text", text);
	}

}
