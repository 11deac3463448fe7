/*
 * Contract for every tree node: a node can be visited and exposes its children through an
 * iterator, a collection, an add method and a count.
 */
package com.callavel.design.model.ksql.node;

import com.callavel.design.model.ksql.visitor.Visitable;

import java.util.Collection;
import java.util.Iterator;

public interface Node extends Visitable {

	public Iterator<Node> childrenIterator();

	public Collection<Node> children();

	public void addChild(Node child);

	public int childrenCount();
}
