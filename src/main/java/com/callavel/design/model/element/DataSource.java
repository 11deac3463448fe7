/*
 * Model element tagged "data-source" holding one free-text string with a plain getter and setter.
 */
package com.callavel.design.model.element;

public class DataSource extends BaseMElement {

	String text;
	
	public DataSource() {
		super();
		this.tagName="data-source";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
