package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

/**
 * A native SQL function, named with its SQL. prefix; the arguments are the node's children.
 */
public class LocalSqlFunctionNode extends AbstractNode {
	private String name = null;

	public LocalSqlFunctionNode(String name) {
		super();
		this.name = name;
	}

	/**
	 * The call picks visit(LocalSqlFunctionNode) by static type, so the method must stay in this
	 * class.
	 */
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getName() {
		return name;
	}
}
