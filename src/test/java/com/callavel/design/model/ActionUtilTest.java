/*
 * Tests how ActionUtil reads and writes the value of an Xml-typed Private element whose content
 * lives in an owner element held in user data. A W3C owner receives the parsed XML, and reading it
 * back gives serialised text. A dom4j owner yields its first child, and a String type yields an
 * empty value.
 */
package com.callavel.design.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callavel.design.model.element.Private;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.DocumentHelper;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActionUtilTest {

	@Test
	public void xmlValueIsKeptInTheOwnerElement() throws Exception {
		Document w3c = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element owner = w3c.createElement("private");
		w3c.appendChild(owner);
		Private element = new Private();
		element.setType("Xml");
		element.setUserData(ModelConstant.OWNER_ELEMENT_KEY, owner);
		// The reset makes the later modify-state assertion reflect only the setProperty call.
		element.resetPropModifyState();

		ActionUtil.setProperty(element, "value", "<root a=\"1 &amp; 2\"><child><![CDATA[x<y]]></child><b>1 &amp; 2</b></root>");
		assertTrue(element.getPropModifyState("value"));
		// Shows the serialised form: a space before each tag's closing >, a newline after each
		// tag, and CDATA and entities kept.
		assertEquals("<root a=\"1 &amp; 2\" >\n<child >\n<![CDATA[x<y]]>\n</child>\n<b >\n1 &amp; 2</b>\n</root>\n", ActionUtil.getProperty(element, "value"));

		// dom4j 元素作为所有者时取第一个子元素
		element.setUserData(ModelConstant.OWNER_ELEMENT_KEY, DocumentHelper.parseText("<private><v x=\"1\"/></private>").getRootElement());
		assertEquals("<v x=\"1\"/>", ActionUtil.getProperty(element, "value"));
		// After the switch to String the Xml owner is ignored; setting "<root/>" then leaves the
		// value flag unmodified.
		element.setType("String");
		assertEquals("", ActionUtil.getProperty(element, "value"));
		element.resetPropModifyState();
		ActionUtil.setProperty(element, "value", "<root/>");
		assertFalse(element.getPropModifyState("value"));
	}
}
