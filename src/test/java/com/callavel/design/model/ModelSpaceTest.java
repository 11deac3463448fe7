/*
 * Tests whole-model loading in the test model space. Both parsers must resolve the parent,
 * includes, uses, labels, the elements found by name, data types, data source, client field,
 * listeners and default mappings in the same way. An include cycle must still finish loading and
 * validation. A document must find its owner model, and files in the extension space are
 * attributed to the original model. ModelParser applies extension files by default, replacing
 * same-named originals and adding new ones, while passing false as the last argument reads the
 * originals only. The stax parser skips an unreadable file. For /demo/org it reads the originals,
 * and for /demo_X/org it gives the merged view. The path helpers map between original and
 * extension names, choose the extension file only when it exists, and list merged files ordered by
 * name.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callavel.design.model.element.Mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ModelSpaceTest {
	static final String BASE = ModelStaxParserTest.BASE;

	@Test
	public void parseModelLoadsParentIncludeUseAndLabels() {
		// Both parsers go through the same assertions, so their results must agree.
		for (Model model : Arrays.asList(ModelParser.parseModel(BASE, "/demo/org"), ModelStaxParser.parseModel(BASE, "/demo/org"))) {
			assertEquals("/demo/org", model.getName());
			assertEquals("/demo", model.getParentModel().getName());
			assertEquals("/base", model.getIncludeList().get(0).getName());
			assertEquals("/common", model.getUseList().get(0).getName());
			assertEquals("组织", model.getLabelList().get(0).getText());
			// Set before the label lookups; the zh_CN texts below depend on it.
			model.setContextLanguage("zh_CN");
			assertNotNull(model.findConcept("Dept"));
			assertNotNull(model.findRelation("fName"));
			assertNotNull(model.findAction("queryPersonAction"));
			assertNotNull(model.findProcedure("queryPersonProcedure"));
			assertNotNull(model.findStore("Dept"));
			assertNotNull(model.findMapping("Person"));
			assertEquals("String", model.findDataType("Person", "fName"));
			assertEquals("Decimal", model.findDataType("Person", "fAge"));
			assertEquals("姓名", model.findLabelByContextLanauge("Person", "fName"));
			// Passing the concept name as the relation too gives the concept's own label.
			assertEquals("人员", model.findLabelByContextLanauge("Person", "Person"));
			assertEquals("jdbc/demo", model.getDataSource().getText());
			assertEquals("client1", model.getClientField());
			assertEquals("before", model.getListenerList().get(0).getEvent());
			List<Mapping> mappings = model.getMappingListWithDefault();
			assertEquals("Dept", mappings.get(1).getTableList().get(0).getName());
		}
		// stock 和 goods 互相包含，不含 sales 的引用环也要结束
		Model sales = ModelStaxParser.parseModel(BASE, "/demo/sales");
		assertEquals("/demo/goods", sales.getIncludeList().get(0).getIncludeList().get(0).getName());
		assertNull(sales.findConcept("Nope"));
		assertNull(sales.findModel("/nope"));
		// Validation must also finish on the cyclic include graph.
		sales.validate(false);
	}

	@Test
	public void documentFindsItsOwnerModel() {
		MDocument doc = ModelParser.parseFile(BASE + "/demo/org/org.m");
		assertNotNull(doc.getOwnerModel().findRelation("fAge"));
		// A document parsed from text has no file. Once a file name under /demo/org is set, the
		// stax owner lookup resolves that model and registers the document in its document map
		// under that file name.
		MDocument staxDoc = ModelStaxParser.parseText("<model xmlns=\"http://www.callavel.com/model\"/>");
		staxDoc.setFileName(BASE + "/demo/org/new.m");
		assertEquals("/demo/org", staxDoc.getStaxOwnerModel().getName());
		assertSame(staxDoc, staxDoc.getStaxOwnerModel().getMDocMap().get(BASE + "/demo/org/new.m"));
		// 扩展空间的文件归入原模型
		assertNotNull(ModelParser.parseFile(BASE + "/demo_X/order/promo.m").getOwnerModel().findConcept("Promotion"));
	}

	@Test
	public void extensionFilesReplaceAndAddToTheOriginal() {
		// Extensions are applied by default: the New and Added concepts appear, and Old, from the
		// replaced original file, is gone.
		Model model = ModelParser.parseModel(BASE, "/demo/org");
		assertNotNull(model.findConcept("New"));
		assertNotNull(model.findConcept("Added"));
		assertNull(model.findConcept("Old"));
		// 不用扩展时读原文件
		Model org = ModelParser.parseModel(BASE, "/demo/org", new HashMap<String, Model>(), true, true, true, null, false);
		assertNotNull(org.findConcept("Old"));
		assertNull(org.findConcept("Added"));
		assertEquals("订单", ModelParser.parseModel(BASE, "/demo/order", new HashMap<String, Model>(), true, true, true, null, false).getLabelList().get(0).getText());

		// 读不了的 broken.m 被跳过
		assertEquals("订单", ModelStaxParser.parseModel(BASE, "/demo/order").getLabelList().get(0).getText());
		assertNotNull(ModelStaxParser.parseModel(BASE, "/demo_X/order").findConcept("Promotion"));

		// Unlike ModelParser, the stax parser reads /demo/org from the originals. Only /demo_X/org
		// gives the merged view, which also still holds Person from the original.
		Model stax = ModelStaxParser.parseModel(BASE, "/demo/org");
		assertNotNull(stax.findConcept("Old"));
		Model staxExt = ModelStaxParser.parseModel(BASE, "/demo_X/org");
		assertNotNull(staxExt.findConcept("New"));
		assertNotNull(staxExt.findConcept("Added"));
		assertNull(staxExt.findConcept("Old"));
		assertNotNull(staxExt.findConcept("Person"));
	}

	@Test
	public void extensionPathRules() {
		// The extension suffix is removed from the first path segment, and getExtFileName adds it
		// back.
		assertEquals("/demo/org/x.m", ModelParser.getOrgFileName("/demo_X/org/x.m"));
		assertEquals("/demo", ModelParser.getOrgFileName("/demo_X"));
		assertEquals("/demo_X/org/x.m", ModelParser.getExtFileName("/demo/org/x.m"));
		// extra.m exists in the extension, so its extension path is returned.
		assertEquals(BASE + "/demo_X/org/extra.m", ModelParser.getRealPath(BASE, BASE + "/demo/org/extra.m", true, true));
		// org.m has no extension copy, so the original path is used; with false, as in the next
		// call, the result stays relative.
		assertEquals(BASE + "/demo/org/org.m", ModelParser.getRealPathByOrgPath(BASE, "/demo_X/org/org.m", false, true));
		assertEquals("/demo/org/org.m", ModelParser.getRealPathByOrgPath(BASE, "/demo/org/org.m", false, false));
		List<String> names = new ArrayList<String>();
		// Records the space directory two levels up and the file name, showing that the merged
		// list comes from both directories ordered by file name.
		for (File f : ModelParser.getFiles(BASE + "/demo/org", ".m", false)) {
			names.add(f.getParentFile().getParentFile().getName() + "/" + f.getName());
		}
		assertEquals(Arrays.asList("demo_X/added.m", "demo_X/extra.m", "demo/org.m"), names);
		// The model space root itself yields no files.
		assertTrue(ModelParser.getFiles(BASE, ".m", false).isEmpty());
	}
}
