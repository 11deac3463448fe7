/*
 * Parses KSQL text into a node tree and checks it three ways: writing it back with KSQLVisitor,
 * printing the tree with PrintVisitor, and tokenizing alone. Parse errors are checked for
 * exception class and a message fragment.
 */
package com.callavel.design.model.ksql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callavel.design.model.ksql.node.Node;
import com.callavel.design.model.ksql.visitor.KSQLVisitor;
import com.callavel.design.model.ksql.visitor.PrintVisitor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KSQLParserTest {

	/**
	 * Whitespace runs are collapsed and trimmed so only token order and spelling are compared, not
	 * the writer's layout.
	 */
	private static String roundTrip(String ksql) {
		Node node = new KSQLParser().parse(ksql);
		KSQLVisitor visitor = new KSQLVisitor();
		node.accept(visitor);
		return visitor.getKSQL().replaceAll("\\s+", " ").trim();
	}

	@Test
	public void queryIsWrittenBackAsKsql() {
		String ksql = "select distinct p.fName as name, upper(p.fCode) as code, case when p.fAge >= 18 then 'adult' else 'it''s' end as kind, "
				+ "cast(p.fAge as decimal(10, 2)) as age from Person p optional join Dept d on p.fDept = d and d.fName like '%a%' "
				+ "where (p.fAge between 1 and 2 or not p.fName in ('a', 'b')) and p.fDept in (select d2 from Dept d2 where exists (select e from Emp e)) "
				+ "and p.fName is not null and p.fCode <> :code group by p.fName having count(p) > 1 order by p.fName desc "
				+ "union select p.fName as name from Person p limit 0, 10";
		// The written form differs from the input: AND, OR and LIKE come back upper-case,
		// parenthesized conditions get inner spaces, and the operand of not is wrapped in its own
		// parentheses.
		String expected = "select distinct p.fName as name, upper(p.fCode) as code, case when p.fAge >= 18 then 'adult' else 'it''s' end as kind, "
				+ "cast(p.fAge as decimal(10, 2)) as age from Person p optional join Dept d on p.fDept = d AND d.fName LIKE '%a%' "
				+ "where ( p.fAge between 1 and 2 OR not ( p.fName in ('a', 'b') ) ) AND p.fDept in (select d2 from Dept d2 where exists (select e from Emp e)) "
				+ "AND p.fName is not null AND p.fCode <> :code group by p.fName having count(p) > 1 order by p.fName desc "
				+ "union select p.fName as name from Person p limit 0, 10";
		assertEquals(expected, roundTrip(ksql));
		// FROM 中的子查询带括号和别名，下标写回
		for (String q : new String[] { "select t.x from (select b.fTitle as x from Book b) t where t.x LIKE '%a%'",
				"select b.fTags[1] as tag, b[0] from Book b" }) {
			assertEquals(q, roundTrip(q));
		}

		// PrintVisitor writes to System.out, so output is captured and the original stream
		// restored in finally even when parsing throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			new KSQLParser().parse(ksql).accept(new PrintVisitor());
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("   |->SELECT -> null distinct=true"));
		assertTrue(printed.toString().contains("|-> Optional Join"));
	}

	@Test
	public void tokenizerReadsOperatorsStringsAndParameters() {
		StringBuilder kinds = new StringBuilder();
		// A doubled quote inside a string yields one quote (x'y), the image of :p drops the colon,
		// and the first and last tokens carry no image.
		for (Token t : Token.parse("a>=1 and b<'x''y' or c>:p")) {
			kinds.append(t.getKind()).append(t.getImage() == null ? "" : ":" + t.getImage()).append(" ");
		}
		assertEquals("90 1:a 20:>= 41:1 1:and 1:b 20:< 40:x'y 1:or 1:c 20:> 4:p 91 ", kinds.toString());
	}

	@Test
	public void errorsAreReported() {
		// Each case names one fault: missing FROM, an unclosed string, a keyword where a value
		// belongs, an unknown character, a stray closing parenthesis, and input ending after a
		// dot.
		assertError("select p.fName", KSQLException.class, "缺少关键字FROM");
		assertError("select p from Person p where p.fName = 'abc", EOFException.class, "未结束的字符串");
		assertError("select p from Person p where select = 1", KSQLException.class, "此时不应该有关键字：select");
		assertError("select p from Person p where p.fName # 1", ExpressionException.class, "当前字符：#");
		assertError("select p from Person p )", KSQLException.class, "未结束的KSQL表达式");
		assertError("select p from Person p where p.", EOFException.class, "不完整的符号");
	}

	/**
	 * fail throws an AssertionError, which is not a RuntimeException, so a parse that succeeds is
	 * not swallowed by the catch; the class must match exactly, not just be a subclass.
	 */
	private static void assertError(String ksql, Class<? extends RuntimeException> type, String message) {
		try {
			new KSQLParser().parse(ksql);
			fail(ksql);
		} catch (RuntimeException e) {
			assertEquals(type, e.getClass());
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
