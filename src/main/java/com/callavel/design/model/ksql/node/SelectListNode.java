/*
 * Select-list node whose children can be emptied in place through clearChildren.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

public class SelectListNode extends AbstractNode  {

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	public void clearChildren() {
		children.clear();
	}

}
