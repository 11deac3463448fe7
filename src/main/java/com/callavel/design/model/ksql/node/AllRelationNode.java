/*
 * Tree node that holds one identifier given at construction and dispatches itself to the visitor's
 * overload for this type.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class AllRelationNode extends AbstractNode {
	private String cocnept = null;
	private String iden = null;

	public AllRelationNode(String iden) {
		super();
		this.iden = iden;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getCocnept() {
		return cocnept;
	}

	public String getIden() {
		return iden;
	}
}
