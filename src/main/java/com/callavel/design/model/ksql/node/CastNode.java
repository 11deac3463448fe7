/*
 * Tree node that carries a cast target type with an optional length and scale. Its three
 * constructors fill in as many of these as the caller gives.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class CastNode extends AbstractNode  {
	private String castType = null;
	/**
	 * -1 marks a length that was not given. Only the two- and three-argument constructors set it.
	 */
	private int len = -1;
	/**
	 * Stays -1 unless the three-argument constructor is used. For example, new CastNode(t, 10)
	 * gives len 10 and scale -1.
	 */
	private int scale = -1;

	public CastNode(String castType, int len, int scale) {
		super();
		this.castType = castType;
		this.len = len;
		this.scale = scale;
	}

	public CastNode(String castType, int len) {
		super();
		this.castType = castType;
		this.len = len;
	}

	public CastNode(String castType) {
		super();
		this.castType = castType;
	}

	public String getCastType() {
		return castType;
	}

	public int getLen() {
		return len;
	}

	public int getScale() {
		return scale;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
