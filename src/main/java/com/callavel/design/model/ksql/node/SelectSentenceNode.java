package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

/**
 * One select: its clauses are the children in source order. The alias is that of a sub-query in
 * FROM.
 */
public class SelectSentenceNode extends AbstractNode {
	/**
	 * Set for SELECT DISTINCT.
	 */
	private boolean distinct = false;
	private boolean order = false;
	/**
	 * null unless this select is a sub-query in FROM.
	 */
	private String alias = null;

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
