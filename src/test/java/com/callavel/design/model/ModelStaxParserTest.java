/*
 * Tests ModelStaxParser. File parsing keeps element positions, labels, actions and mapping fields.
 * Text parsing records unknown attributes as numbered user data, keeps unknown tags as Unknown
 * children and collects ext elements. BASE, the canonical path of the test model space, is shared
 * by the other model tests.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callavel.design.model.element.Concept;
import com.callavel.design.model.element.Label;
import com.callavel.design.model.element.Unknown;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class ModelStaxParserTest {
	public static final String BASE;
	static {
		try {
			// Canonical, so string comparisons against built paths in other tests match.
			BASE = new File("src/test/resources/BIZ").getCanonicalPath();
		} catch (IOException e) {
			// Turning an IOException into AssertionError fails class initialisation, and with it
			// every test that reads BASE.
			throw new AssertionError(e);
		}
	}

	@Test
	public void parseFileReadsElementsLabelsAndPositions() {
		MDocument doc = ModelStaxParser.parseFile(BASE + "/demo/org/org.m");
		Concept person = doc.getConceptList().get(0);
		assertEquals("Person", person.getName());
		// The recorded position is the line where the concept's start tag lies in org.m.
		assertEquals(3, person.getLoaction().getLineNum());
		Label label = person.getLabelList().get(0);
		assertEquals("zh_CN", label.getLanguage());
		assertEquals("zh_CN", label.getLang());
		assertEquals("人员", label.getText());
		assertEquals(2, doc.getActionList().size());
		assertEquals("fName", doc.getMappingList().get(0).getTableList().get(0).getFieldMappingList().get(0).getRelation());
	}

	@Test
	public void parseTextRecordsUnknownAttributesAndTags() {
		MDocument doc = ModelStaxParser.parseText("<model xmlns=\"http://www.callavel.com/model\">\n"
				+ "<concept name=\"A\" colour=\"red\"/>\n<widget/>\n<ext name=\"e\" type=\"String\"/>\n</model>");
		Concept concept = doc.getConceptList().get(0);
		// Unknown attributes are numbered from 1; there is only one here, so attrError2 stays
		// null.
		assertEquals("未知属性: colour", concept.getUserData("attrError1"));
		assertNull(concept.getUserData("attrError2"));
		// widget is kept in document order as an Unknown child at index 1, after the concept.
		assertEquals("widget", ((Unknown) doc.getAllChild().get(1)).getTagName());
		assertEquals("ext", doc.getExtList().get(0).getTagName());
	}
}
