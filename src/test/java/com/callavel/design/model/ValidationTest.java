package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ValidationTest {
	static final String BASE = ModelStaxParserTest.BASE;

	/**
	 * The problem list and the model cache are static and shared, so without clearing them before
	 * each test, problems from earlier tests would be counted again.
	 */
	@Before
	public void clear() {
		ModelProblemManager.clear();
		CommonValidator.clearModelCache();
	}

	@Test
	public void documentProblemsCarryFileLineAndType() {
		ModelStaxParser.parseFile(BASE + "/check/check.m").validate();
		List<String> problems = new ArrayList<String>();
		for (ModelProblem p : ModelProblemManager.getProblemList()) {
			// Any type other than ERROR is shown as W, so the three E and two W lines below must
			// agree with the counts checked afterwards.
			problems.add(p.getResource() + ":" + p.getLineNum() + " " + (p.getType() == ModelProblem.ERROR ? "E " : "W ") + p.getDescription());
		}
		assertEquals(Arrays.asList(
				"/BIZ/check/check.m:6 E 错误的表达式，位置：3， 需要下列之一：STRING, NUMBER, ONE_RELATION, IDENTIFER, VARIABLE",
				"/BIZ/check/check.m:7 E 表达式中的函数“lower”没有定义",
				"/BIZ/check/check.m:8 W 未知属性: colour",
				"/BIZ/check/check.m:9 E 必须的属性: name",
				"/BIZ/check/check.m:10 W 未知元素: widget"), problems);
		assertEquals(3, ModelProblemManager.getErrorCount());
		assertEquals(2, ModelProblemManager.getWarningCount());
	}

	@Test
	public void goodModelHasNoProblems() {
		ModelStaxParser.parseModel(BASE, "/demo/org").validate(false);
		assertEquals(0, ModelProblemManager.getProblemCount());
	}

	@Test
	public void expressionRules() {
		Model model = ModelStaxParser.parseModel(BASE, "/check", false);
		// A blank expression yields null, meaning no problem, and so does one using the known
		// function upper, a :x parameter and is null.
		assertNull(CommonValidator.expressionCheck("  ", model));
		assertNull(CommonValidator.expressionCheck("upper(p.fName) = 'A' and not :x is null", model));
		assertEquals("表达式中的函数“lower”没有定义", CommonValidator.expressionCheck("upper(lower('a'))", model));
		assertEquals("未结束的表达式：1 = 1 2", CommonValidator.expressionCheck("1 = 1 2", model));
		assertEquals("未结束的字符串！", CommonValidator.expressionCheck("'abc", model));
		// Only the prefix is fixed; position 2 is where the unknown # character sits in "a # b".
		assertTrue(CommonValidator.expressionCheck("a # b", model).startsWith("错误的表达式，当前位置:2"));
	}

	@Test
	public void referencesNamesValuesAndUniqueness() {
		MDocument doc = ModelStaxParser.parseText("<model xmlns=\"http://www.callavel.com/model\">\n"
				+ "<concept name=\"1bad\"/>\n"
				+ "<relation name=\"fName\" data-type=\"Nope\"/>\n"
				+ "<concept name=\"C\"><has-relation relation=\"fMissing\" whole-part=\"odd\"/></concept>\n"
				+ "</model>");
		doc.setFileName(BASE + "/check/text.m");
		doc.validate();
		List<String> problems = problemLines();
		assertEquals(Arrays.asList(
				"2 不合法的命名(只能包含数字、字母和下划线，且不能以数字开头): name",
				"3 name 重复     位置   /base/base.m",
				"3 引用的concept “Nope” 不存在",
				"4 引用的relation “fMissing” 不存在: relation",
				"4 错误的取值(可选的取值 “composition,aggregation”): whole-part"), problems);
	}

	@Test
	public void brokenReferencesAreReportedAndFailTheElement() {
		MDocument doc = ModelStaxParser.parseText("<model xmlns=\"http://www.callavel.com/model\">\n"
				+ "<concept name=\"K\"/><mapping concept=\"K\"/>\n"
				+ "<mapping concept=\"Nope\"><table name=\"T\" type=\"owner-table\"><key type=\"String\"/><item relation=\"fName\" field=\"F\"/></table></mapping>\n"
				+ "<relation data-type=\"String\" inverse-of=\"fA\"/><relation name=\"fA\" data-type=\"String\" inverse-of=\"fB\"/><relation name=\"fB\" data-type=\"String\"/>\n"
				+ "<listener event=\"before\"/><ext owner=\"concept\" type=\"String\"/>\n"
				+ "</model>");
		doc.setFileName(BASE + "/check/text.m");
		doc.validate();
		// 概念不存在、没有主表、key 缺 field、没有 name 的互逆关系：报告问题而不中断检查
		assertEquals(Arrays.asList(
				"3 引用的concept “Nope” 不存在",
				"3 必须的属性: field",
				"4 必须的属性: name",
				"5 必须的属性: action",
				"5 必须的属性: handler",
				"5 name子节点是必须的"), problemLines());
		// Elements with missing required parts also fail validateByAnnotation on their own: the
		// listener lacks action and handler, and the ext lacks a name child.
		assertFalse(CommonValidator.validateByAnnotation(doc.getListenerList().get(0)));
		assertFalse(CommonValidator.validateByAnnotation(doc.getExtList().get(0)));
	}

	@Test
	public void lowerCaseModelSpace() throws IOException {
		// A model space read from a lower-case biz directory, given as a canonical path, still
		// resolves and reports only the one broken reference.
		ModelStaxParser.parseModel(new File("src/test/resources/lower/biz").getCanonicalPath(), "/low").validate(false);
		assertEquals(Arrays.asList("3 引用的concept “Nope” 不存在"), problemLines());
	}

	/**
	 * Keeps only line and description, dropping resource and type, for the inline-text tests.
	 */
	private static List<String> problemLines() {
		List<String> problems = new ArrayList<String>();
		for (ModelProblem p : ModelProblemManager.getProblemList()) {
			problems.add(p.getLineNum() + " " + p.getDescription());
		}
		return problems;
	}
}
