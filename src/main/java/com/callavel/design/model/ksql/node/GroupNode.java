/*
 * Node with no fields, only children and visitor dispatch.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class GroupNode extends AbstractNode {

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
