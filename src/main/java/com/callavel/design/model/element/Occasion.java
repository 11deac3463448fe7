/*
 * Models an occasion element whose text is set through setProperty and validated against
 * abortProcess, finishProcess, advanceProcess and backProcess.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Occasion extends BaseMElement{
	@ValidateConfig(values = "abortProcess,finishProcess,advanceProcess,backProcess")
	String text;

	public Occasion() {
		super();
		this.tagName="occasion";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setProperty("text", text);
	}
	
}
