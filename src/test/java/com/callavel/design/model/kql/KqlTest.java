/*
 * Checks how KQL statements of actions in the /demo/org model are split into queried concepts,
 * their relation columns and aggregate columns, with data types and labels taken from the model.
 * It also covers the error for an untyped relation, expression columns, and repeated concepts in
 * joins.
 */
package com.callavel.design.model.kql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callavel.design.model.Model;
import com.callavel.design.model.ModelParser;
import com.callavel.design.model.ModelStaxParserTest;
import com.callavel.design.model.element.Action;
import com.callavel.design.model.exception.ModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KqlTest {

	@Test
	public void actionKqlNamesConceptsAndTypedRelations() {
		Model model = ModelParser.parseModel(ModelStaxParserTest.BASE, "/demo/org");
		// Labels are read in this language, hence the Chinese labels below; the column p has an
		// empty label.
		model.setContextLanguage("zh_CN");
		Action action = model.findAction("queryPersonAction");
		QConcept person = action.getMainQConcept();
		assertEquals("Person", person.getName());
		assertEquals("p", person.getAlias());
		List<String> relations = new ArrayList<String>();
		for (QRelation r : person.getQRelationList()) {
			relations.add(r.getName() + " " + r.getDataType() + " " + r.getLabel());
		}
		// 逗号后的概念列（"p as person"、"p"）也要识别
		assertEquals(Arrays.asList("Person Object 人员", "fName String 姓名", "fAge Decimal 年龄", "fName String 姓名", "p Object ",
				"fAge Decimal 年龄", "Person Object 人员"), relations);
		// Aggregate columns are listed separately from the main concept's relations.
		List<QRelation> aggregates = action.getKql().getAggregateRelationList();
		assertEquals("total", aggregates.get(0).getName());
		assertEquals("asciiMax", aggregates.get(1).getName());
		assertFalse(aggregates.get(0).isRelation());

		try {
			// Building the KQL of an action whose relation lacks data-type throws rather than
			// returning a partial result.
			model.findAction("badAction").getKql();
			fail();
		} catch (ModelException e) {
			assertEquals("concept(Person), relation(fNone)必须定义data-type", e.getMessage());
		}
	}

	@Test
	public void expressionsAndRepeatedConceptsAreNotRelations() {
		Model model = ModelParser.parseModel(ModelStaxParserTest.BASE, "/demo/org");
		Kql kql = new Kql();
		kql.setOwnerElement(model.findAction("queryPersonAction"));
		kql.setStatement("select upper(p.fName) as u, 1 as one, q.fAge", "from Person p join Person q on p = q join Person r on q = r");
		QConcept p = kql.getQConceptList().get(0);
		// A concept joined again gets an index suffix, counting from 1 in join order: the second
		// Person is Person[1], the third Person[2].
		assertEquals("Person[1]", kql.getQConceptList().get(1).getName());
		assertEquals("Person[2]", kql.getQConceptList().get(2).getName());
		// upper(p.fName) is an expression, so it is not a relation and has no data type.
		assertFalse(p.getQRelationList().get(0).isRelation());
		assertNull(p.getQRelationList().get(0).getDataType());
		assertEquals("Decimal", kql.getQConceptList().get(1).getQRelationList().get(0).getDataType());
		assertTrue(kql.getAggregateRelationList().isEmpty());
	}
}
