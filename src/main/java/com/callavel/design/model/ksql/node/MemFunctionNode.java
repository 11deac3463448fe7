/*
 * Tree node holding one function string given at construction. The string is read back through
 * getImage.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class MemFunctionNode extends AbstractNode {
	private String func = null;

	public MemFunctionNode(String func) {
		super();
		this.func = func;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getImage() {
		return func;
	}
}
