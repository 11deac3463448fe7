/*
 * Tree node with one direction flag, true for ascending, fixed at construction.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class OrderNode extends AbstractNode {
	private boolean asc = true;

	public OrderNode(boolean asc) {
		super();
		this.asc = asc;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public boolean isAsc() {
		return asc;
	}
}
