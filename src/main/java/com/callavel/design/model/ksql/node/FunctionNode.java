/*
 * Tree node that carries a function name, set once at construction, and dispatches itself to the
 * visitor.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class FunctionNode extends AbstractNode {
	private String function = null;

	public FunctionNode(String function) {
		super();
		this.function = function;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getFunction() {
		return function;
	}
}
