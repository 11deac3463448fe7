/*
 * A tree node for one arithmetic operator. accept hands the node to the visitor's overload for
 * this type, and the operands are read from the children.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

/**
 * An arithmetic operator (+ - * /) over its children, the operands.
 */
public class MathExpressionNode extends AbstractNode {
	private String operator = null;

	public MathExpressionNode(String operator) {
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
