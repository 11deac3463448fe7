/*
 * Exercises element editing through an MDocument whose hook methods are overridden: one hook can
 * veto a property change, two others record child additions and removals. The test then checks
 * owner propagation, modify-state flags and the exact order of recorded events.
 */
package com.callavel.design.model.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callavel.design.model.MDocument;
import com.callavel.design.model.ModelStaxParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BaseMElementTest {

	@Test
	public void editsGoThroughHooksAndAreTracked() {
		final List<String> events = new ArrayList<String>();
		MDocument doc = new MDocument(false) {
			public boolean beforePropertyChanged(IMElement e, String prop, Object value) {
				return !"forbidden".equals(value);
			}

			public void afterAddChild(IMElement owner, String prop, IMElement child, int index) {
				events.add("add " + prop);
			}

			public void afterRemoveChild(IMElement owner, String prop, IMElement child, int index) {
				events.add("remove " + prop + " " + index);
			}
		};
		// The document owns itself, so elements added under it report it as owner, as checked for
		// the nested has-relation.
		doc.setOwnerMDocument(doc);
		Concept concept = new Concept();
		doc.addChild(concept);
		concept.setName("A");
		HasRelation hasRelation = new HasRelation();
		concept.addChild(hasRelation);
		assertSame(doc, hasRelation.getOwnerMDocument());
		assertSame(hasRelation, concept.getHasRelationList().get(0));
		assertTrue(concept.getPropModifyState("name"));
		assertTrue(concept.hasAttribute("name"));
		assertFalse(concept.hasAttribute("keys"));
		// The hook rejects this value, so the name stays A.
		concept.setName("forbidden");
		assertEquals("A", concept.getProperty("name"));

		Tree tree = new Tree();
		// Adding by property name fills the single tree property; its removal is logged with index
		// -1, unlike list removals.
		hasRelation.addChild("tree", tree);
		assertSame(tree, hasRelation.getTree());
		hasRelation.removeChild(tree);
		assertNull(hasRelation.getTree());

		// Resetting on the document also clears the concept's flag.
		doc.resetPropModifyState();
		assertFalse(concept.getPropModifyState("name"));
		concept.setPropModifyState("keys");
		assertTrue(concept.getPropModifyState("keys"));

		concept.removeChild(hasRelation);
		assertTrue(concept.getHasRelationList().isEmpty());
		doc.removeChild(concept);
		assertTrue(doc.getConceptList().isEmpty());
		// Property edits add no events; only child additions and removals are logged.
		assertEquals("[add conceptList, add hasRelationList, remove tree -1, remove hasRelationList 0, remove conceptList 0]", events.toString());
	}

	@Test
	public void clearEmptiesTheDocument() {
		MDocument doc = ModelStaxParser.parseText("<model xmlns=\"http://www.callavel.com/model\"><concept name=\"A\"/><action name=\"b\"/></model>");
		doc.clear();
		assertTrue(doc.getConceptList().isEmpty());
		assertTrue(doc.getActionList().isEmpty());
		assertTrue(doc.getAllChild().isEmpty());
	}
}
