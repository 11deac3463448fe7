/*
 * Holds the child list shared by tree nodes. Children are kept in insertion order, and
 * visitChildren passes the visitor to each child in that order so subclasses can recurse.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractNode implements Node {
	protected List<Node> children = new ArrayList<Node>();

	public void addChild(Node node) {
		children.add(node);
	}

	public Iterator<Node> childrenIterator() {
		return children.iterator();
	}

	/**
	 * Returns the live list itself, so callers that add or remove through it change this node's
	 * children.
	 */
	public Collection<Node> children() {
		return children;
	}

	public int childrenCount() {
		return children.size();
	}

	protected void visitChildren(Visitor visitor) {
		for (Node node : children) {
			node.accept(visitor);
		}
	}
}
