/*
 * Root node of a query. It holds a distinct flag and an optional start/limit slice, both set after
 * construction.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class QuerySentence extends AbstractNode {
	private boolean distinct = false;
	/**
	 * null means no slice was set. setSlice replaces it with a two-element array holding start,
	 * then limit.
	 */
	private int[] slice = null;

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public void setSlice(int start, int limit) {
		slice = new int[] { start, limit };
	}

	public boolean isSlice() {
		return slice != null;
	}

	public int[] getSlice() {
		// With no slice this returns an empty array, so callers should test isSlice before reading
		// index 0 or 1.
		return slice != null ? slice : new int[0];
	}
}
