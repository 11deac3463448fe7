/*
 * Node with no state of its own: only children, plus visitor dispatch.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class BracketNode extends AbstractNode {

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

}
