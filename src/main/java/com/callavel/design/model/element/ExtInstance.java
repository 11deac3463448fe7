/*
 * Holds one attribute or child element that the model schema does not define, keyed by namespace
 * URI and name; attr is true for an attribute.
 */
package com.callavel.design.model.element;

/**
 * 扩展属性或扩展元素（不属于模型定义的属性和子元素）。
 */
public class ExtInstance {
	private String namespaceUri;
	private String name;
	private String value;
	private boolean attr;

	public ExtInstance(String namespaceUri, String name, String value, boolean attr) {
		this.namespaceUri = namespaceUri;
		this.name = name;
		this.value = value;
		this.attr = attr;
	}

	public String getNamespaceUri() {
		return namespaceUri;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
