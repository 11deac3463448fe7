/*
 * Tests ModelUtil helpers. Name conversion between XML and Java forms is checked, and paths are
 * cut relative to the BIZ directory or to a given base. Base type names are matched
 * case-sensitively, and a relation's type and label are copied onto a HasRelation. The default
 * data model is found for a UI page by following the page model's use and then that model's
 * include in temporary config files.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callavel.design.model.element.HasRelation;
import com.callavel.design.model.element.Label;
import com.callavel.design.model.element.Relation;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pathAndNameHelpers() throws Exception {
		assertEquals("dataSource", ModelUtil.xmlNameToJavaName("data-source", true));
		assertEquals("default-value-expr", ModelUtil.javaNameToXmlName("defaultValueExpr"));
		// The relative path starts after the BIZ segment, and backslashes become slashes.
		assertEquals("/SA_X/task/a.m", ModelUtil.getRelativePath("D:\\m\\BIZ\\SA_X\\task\\a.m"));
		assertEquals("D:/m/BIZ", ModelUtil.getBasePath("D:/m/BIZ/SA_X/task/a.m"));
		assertEquals("/a.m", ModelUtil.getRelativePath("/m/BIZ", "/m/BIZ/a.m"));
		assertTrue(ModelUtil.isBaseType("Decimal"));
		// Type names are case-sensitive, so lower-case "string" is not a base type.
		assertFalse(ModelUtil.isBaseType("string"));

		HasRelation hasRelation = new HasRelation();
		Relation relation = new Relation();
		relation.setDataType("Integer");
		relation.setLabelList(Arrays.asList(new Label("zh_CN", "年龄")));
		ModelUtil.rebuildHasRelation(hasRelation, relation);
		assertEquals("Integer", hasRelation.getDataType());
		assertEquals("年龄", hasRelation.getLocalLabelText());

		File root = tmp.getRoot();
		// With no config files present, the fallback /system/data is returned.
		assertEquals("/system/data", ModelUtil.findDefaultDataModel(root + "/UI/app/page"));
		new File(root, "BIZ/app/page").mkdirs();
		new File(root, "BIZ/app/action").mkdirs();
		write(new File(root, "BIZ/app/page/model.config.xml"), "<model><use>/app/action</use></model>");
		write(new File(root, "BIZ/app/action/model.config.xml"), "<model><include>/app/data</include></model>");
		// The UI path maps to BIZ/app/page. That model uses /app/action, which includes /app/data,
		// so /app/data is the result.
		assertEquals("/app/data", ModelUtil.findDefaultDataModel(root + "/UI/app/page"));
	}

	private static void write(File file, String text) throws Exception {
		java.nio.file.Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
