/*
 * Tree node that carries a variable name fixed at construction.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class VariableNode extends AbstractNode {
	private String name = null;

	public String getName() {
		return name;
	}

	public VariableNode(String name) {
		super();
		this.name = name;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
