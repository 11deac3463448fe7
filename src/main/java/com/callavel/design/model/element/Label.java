/*
 * A language and text pair for an element label. Both getLanguage and getLang return the same
 * field. The setters write through the inherited setProperty instead of assigning the fields
 * directly.
 */
package com.callavel.design.model.element;

/**
 * 国际化标签：&lt;label language="zh_CN"&gt;文本&lt;/label&gt;
 */
public class Label extends BaseMElement {
	String language;

	String text;

	public Label() {
		tagName = "label";
	}

	public Label(String language, String text) {
		this();
		this.language = language;
		this.text = text;
	}

	public String getLanguage() {
		return language;
	}

	public String getLang() {
		return language;
	}

	public void setLanguage(String language) {
		setProperty("language", language);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setProperty("text", text);
	}
}
