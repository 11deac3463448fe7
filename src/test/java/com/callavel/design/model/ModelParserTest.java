/*
 * Tests ModelParser on the test model space. It covers file parsing and caching, which happens
 * only when switched on, and unknown attributes kept as extension values. It also covers parent,
 * include and use links in model configs, including an extension config that includes its
 * original. Finally it covers the reverse search for models that include or use a given model, and
 * the lookup of function files a model uses.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ModelParserTest {
	static final String BASE = ModelStaxParserTest.BASE;

	@Test
	public void parseFileReadsTheDocumentAndCachesOnlyWhenAsked() {
		String file = BASE + "/demo/org/org.m";
		MDocument doc = ModelParser.parseFile(file);
		assertEquals("Person", doc.getConceptList().get(0).getName());
		assertEquals("人员", doc.getConceptList().get(0).getLabelList().get(0).getText());
		// With caching off, each parse returns a new document.
		assertNotSame(doc, ModelParser.parseFile(file));
		try {
			ModelParser.setCacheFlag(true);
			MDocument cached = ModelParser.parseFile(file);
			assertSame(cached, ModelParser.parseFile(file));
			// removeCache evicts only this file, so the next parse is a new object.
			ModelParser.removeCache(file);
			assertNotSame(cached, ModelParser.parseFile(file));
		} finally {
			ModelParser.setCacheFlag(false);
			ModelParser.clearCache();
		}
	}

	@Test
	public void parseTextKeepsUnknownAttributesAsExtensions() {
		// A text parse with true gives a document marked as extension space. The unknown colour
		// attribute is kept with an empty namespace.
		MDocument doc = ModelParser.parseText("<model xmlns=\"http://www.callavel.com/model\"><concept name=\"A\" colour=\"red\"/></model>", true);
		assertEquals("red", doc.getConceptList().get(0).getExtValue("", "colour"));
		assertEquals(true, doc.isExtSpace());
	}

	@Test
	public void includeUseGraphAndFunctionFiles() throws Exception {
		Map<String, ModelCfg> cfgs = new HashMap<String, ModelCfg>();
		// cfgs is shared across calls, so a config parsed once is reused, as the assertSame on the
		// extension's include shows.
		ModelCfg org = ModelParser.parseModelCfg(BASE, "/demo/org", cfgs, true, true, true, true);
		assertEquals("/demo", org.getParentModelCfg().getModelName());
		assertEquals("/base", org.getIncludeList().get(0).getModelName());
		assertEquals("/common", org.getUseList().get(0).getModelName());
		// 扩展模型包含它的原模型
		ModelCfg ext = ModelParser.parseModelCfg(BASE, "/demo_X/org", cfgs, true, true, true, true);
		assertSame(org, ext.getIncludeList().get(0));

		List<String> models = new ArrayList<String>();
		// Collects the models that include or use /base. The list is sorted because the search
		// order is not asserted.
		ModelParser.findIncludeUseModels(BASE, "/base", models);
		assertEquals(Arrays.asList("/check", "/demo/org"), sorted(models));
		models.clear();
		ModelParser.findIncludeUseModels(BASE, "/common", models);
		assertEquals(Arrays.asList("/demo/org"), models);
		models.clear();
		// stock and goods include each other; the result includes /demo/stock itself together with
		// goods and sales.
		ModelParser.findIncludeUseModels(BASE, "/demo/stock", models);
		assertEquals(Arrays.asList("/demo/goods", "/demo/sales", "/demo/stock"), sorted(models));

		List<String> fns = new ArrayList<String>();
		ModelParser.findModelUseFn(BASE, "/demo/org", new HashMap<String, Model>(), fns, null, true, true);
		assertEquals(Arrays.asList(BASE + "/base/base.fn.m"), fns);
	}

	/**
	 * Sorts the list in place and returns it, so assertions can compare against a fixed order.
	 */
	private static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}
}
