/*
 * Child-only node that dispatches itself to its visitor overload.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class HavingNode extends AbstractNode {

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
