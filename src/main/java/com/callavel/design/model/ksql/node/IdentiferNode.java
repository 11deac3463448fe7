/*
 * Tree node that holds an identifier string and an integer index, both fixed at construction.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class IdentiferNode extends AbstractNode  {
	private String iden = null;
	/**
	 * -1 is only the field's starting value. The constructor always overwrites it with the
	 * caller's index.
	 */
	private int index = -1;

	public IdentiferNode(String iden, int index) {
		super();
		this.iden = iden;
		this.index = index;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getIden() {
		return iden;
	}

	public int getIndex() {
		return index;
	}
}
