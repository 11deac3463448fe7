/*
 * Tree node whose single flag, fixed at construction, marks whether it is optional. Everything
 * else lives in its children.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class JoinedNode extends AbstractNode {
	private boolean optional = false;

	public JoinedNode(boolean optional) {
		super();
		this.optional = optional;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public boolean isOptional() {
		return optional;
	}

}
