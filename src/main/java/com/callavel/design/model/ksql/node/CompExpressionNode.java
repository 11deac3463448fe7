package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

/**
 * A comparison: the operator is a comparison sign, "like", "between", "is null" or "is not null"; the operands are the node's children.
 */
public class CompExpressionNode extends AbstractNode {
	/**
	 * Only the operator is stored; visitors read the operands from the children in order.
	 */
	private String operator = null;

	public CompExpressionNode(String operator) {
		super();
		this.operator = operator;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getOperator() {
		return operator;
	}
}
