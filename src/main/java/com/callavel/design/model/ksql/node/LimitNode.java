/*
 * Tree node holding a start offset and a limit count, both fixed at construction and read back
 * through getters.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class LimitNode extends AbstractNode {
	private int start = 0, limit = 0;

	public LimitNode(int start, int limit) {
		super();
		this.start = start;
		this.limit = limit;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public int getLimit() {
		return limit;
	}

	public int getStart() {
		return start;
	}

}
