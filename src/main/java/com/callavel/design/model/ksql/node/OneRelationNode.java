/*
 * Tree node for an identifier paired with a relation name and an index. It also precomputes the
 * dotted text of the pair at construction.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class OneRelationNode extends AbstractNode  {
	private String iden = null;
	private String relation = null;
	private String img = null;
	private int index = -1;

	public OneRelationNode(String iden, String relation, int index) {
		super();
		this.iden = iden;
		this.relation = relation;
		// Computed once here. For example, iden "a" and relation "b" give "a.b", and a null part
		// appears as the text null.
		this.img = iden + "." + relation;
		this.index = index;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public int getIndex() {
		return index;
	}

	public String getIden() {
		return iden;
	}

	public String getRelation() {
		return relation;
	}

	public String getImg() {
		return img;
	}
}
