/*
 * Tests ModelInfomation's statistics over the test model space: tables are grouped by data source,
 * and concepts are counted by full name. The same test also checks that a path without a leading
 * slash is rejected with a specific message.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callavel.filesystem.FileSystemWrapper;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ModelInfomationTest {

	@Test
	public void countsTablesPerDataSourceAndConcepts() {
		FileSystemWrapper.init(ModelStaxParserTest.BASE);
		try {
			// The table and concept map is static, so it is cleared to keep earlier runs from
			// adding to the counts.
			ModelInfomation.clearTableConceptMap();
			ModelInfomation.exeucte("/");
			assertEquals(new HashSet<String>(Arrays.asList("SA_Person", "Dept")), ModelInfomation.getTables().get("jdbc/demo"));
			assertEquals(2, ModelInfomation.getTableCount());
			assertEquals(new HashSet<String>(Arrays.asList("/common/Dept", "/demo/org/Person", "/demo/org/New", "/demo/org/Added", "/demo/order/Promotion")),
					ModelInfomation.getConcepts());
			assertEquals(5, ModelInfomation.getConceptCount());
			// /demo 是系统模型
			String model = ModelInfomation.getRandomAppModels().get("model");
			// The app model is chosen at random, so only membership in the allowed set is
			// asserted.
			assertTrue(model, Arrays.asList("/base", "/check", "/common", "/packed").contains(model));
		} finally {
			// Restores ModelParser's static cache state so that later tests parse fresh documents.
			ModelParser.setCacheFlag(false);
			ModelParser.clearCache();
		}
		try {
			// "demo" lacks the leading slash and must raise the exact rule message asserted below.
			ModelInfomation.exeucte("demo");
			fail();
		} catch (RuntimeException e) {
			assertEquals("输入参数path：demo不符合规则！", e.getMessage());
		}
	}
}
