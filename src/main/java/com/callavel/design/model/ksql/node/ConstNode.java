/*
 * Tree node for a constant that keeps a token's text and kind.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.Token;
import com.callavel.design.model.ksql.visitor.Visitor;

public class ConstNode extends AbstractNode {
	private String image = null;
	private int kind = 0;

	/**
	 * Copies the image and kind out of the token, so the node keeps the values without holding the
	 * token itself.
	 */
	public ConstNode(Token src) {
		super();
		image = src.getImage();
		kind = src.getKind();
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getImage() {
		return image;
	}

	public int getKind() {
		return kind;
	}
}
