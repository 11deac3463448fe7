package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

/**
 * AND, OR or NOT over its children, the operands.
 */
public class LogicalExpressionNode extends AbstractNode {
	private String operator = null;

	public LogicalExpressionNode(String operator) {
		super();
		this.operator = operator;
	}

	/**
	 * Each node class needs its own accept so the visit overload for its type is chosen.
	 */
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getOperator() {
		return operator;
	}
}
