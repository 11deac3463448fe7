/*
 * Checks that, with the model classes loaded from a jar, /packed/secret.me parses into a document
 * with no children and reads back as a bare model root element.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

/**
 * Runs from the packaged jar, beside which the refusing stand-in of model-parser-jni is built.
 */
public class PackedModelIT {

	@Test
	public void packedFileReadsAsAnEmptyModelWithoutLicence() throws Exception {
		String base = ModelStaxParserTest.BASE;
		// Guards the setup: the class resource URL starts with jar: only when the classes come
		// from the packaged jar.
		assertTrue(ModelParser.class.getResource("ModelParser.class").toString().startsWith("jar:"));
		Model model = ModelParser.parseModel(base, "/packed", new HashMap<String, Model>(), true, true, true, null, false);
		MDocument doc = model.getMDocMap().get("/packed/secret.me");
		assertTrue(doc.getAllChild().isEmpty());
		assertEquals("<model/>", ModelParser.readFileAsXML(base + "/packed/secret.me").getRootElement().asXML());
	}
}
