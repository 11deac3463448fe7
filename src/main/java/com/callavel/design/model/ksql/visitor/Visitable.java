/*
 * Marks an object that can be handed a Visitor through accept.
 */
package com.callavel.design.model.ksql.visitor;

public interface Visitable {
    public void accept(Visitor v);
}
