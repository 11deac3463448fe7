/*
 * Tree node pairing a concept name with an identifier, both fixed at construction. It holds no
 * other state and dispatches itself to the visitor through accept.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class ConceptDeclareNode extends AbstractNode {
	private String concept = null;
	private String iden = null;

	public ConceptDeclareNode(String concept, String iden) {
		super();
		this.concept = concept;
		this.iden = iden;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public String getConcept() {
		return concept;
	}

	public String getIden() {
		return iden;
	}
}
