/*
 * Checks one expression string against a model. The string is parsed as a single KSQL condition by
 * a parser subclass. The resulting tree is then walked for function calls whose names are not
 * among the model's fn definitions. verify turns the three parse exception types into their
 * messages, so a caller gets either a problem text or null.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.Fn;
import com.callavel.design.model.ksql.EOFException;
import com.callavel.design.model.ksql.ExpressionException;
import com.callavel.design.model.ksql.KSQLException;
import com.callavel.design.model.ksql.KSQLParser;
import com.callavel.design.model.ksql.TokenKind;
import com.callavel.design.model.ksql.Utils;
import com.callavel.design.model.ksql.node.FunctionNode;
import com.callavel.design.model.ksql.node.Node;
import com.callavel.design.model.ksql.node.QuerySentence;

/**
 * 表达式检查：按 KSQL 的条件语法解析，调用的函数必须在模型的 fn 中定义。
 */
public class ExpressionValidator {
	private String exp;
	private Model model;

	public ExpressionValidator(String exp, Model model) {
		this.exp = exp;
		this.model = model;
	}

	/**
	 * @return 问题描述，表达式正确时为 null
	 */
	public String verify() {
		// A null or blank expression counts as correct.
		if (exp == null || exp.trim().equals("")) {
			return null;
		}
		try {
			return checkFunction(new ConditionParser().parse(exp));
		} catch (KSQLException e) {
			return e.getMessage();
		} catch (ExpressionException e) {
			return e.getMessage();
		} catch (EOFException e) {
			return e.getMessage();
		}
	}

	/**
	 * Walks depth-first, parent before children. The first undeclared function met in that order
	 * is the one reported: in "a(b(x))" with only a declared, the message names b.
	 */
	private String checkFunction(Node node) {
		if (node instanceof FunctionNode && !isDeclared(((FunctionNode) node).getFunction())) {
			return "表达式中的函数“" + ((FunctionNode) node).getFunction() + "”没有定义";
		}
		for (Node child : node.children()) {
			String message = checkFunction(child);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Uses a case-sensitive linear scan of the model's fn list on every call.
	 */
	private boolean isDeclared(String function) {
		for (Fn fn : model.getFnList()) {
			if (function.equals(fn.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 只解析一个条件表达式，直到结束符
	 */
	private class ConditionParser extends KSQLParser {
		/**
		 * Overrides the full-query entry point. It accepts exactly START, one condition and EOF,
		 * so trailing text after a complete condition fails the EOF check with the expression in
		 * the message.
		 */
		protected QuerySentence start() {
			Utils.check(matchToken(TokenKind.START) != null, "错误的Token流，没有START节点！");
			QuerySentence query = new QuerySentence();
			query.addChild(conditionExpression(true));
			Utils.check(matchToken(TokenKind.EOF) != null, "未结束的表达式：", exp);
			return query;
		}
	}
}
