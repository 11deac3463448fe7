package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

/**
 * One column of the select list, held as its single child; the alias is null when none is given.
 */
public class SelectColumnNode extends AbstractNode {
	/**
	 * For "p.fName as name" the alias is "name"; a column without AS keeps null.
	 */
	private String alias = null;

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
