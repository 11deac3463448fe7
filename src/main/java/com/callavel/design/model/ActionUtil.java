/*
 * Moves XML between dom4j trees and W3C DOM trees, and stores the "value" property of an IMElement
 * as XML inside a DOM element. setProperty parses the value string with dom4j, clears the DOM
 * element held in the IMElement's "ownerElement" user data, and copies the parsed tree in with
 * parseDom4jElementToW3cElement. getProperty turns that element's first child back into text with
 * asXML. During the copy, attributes that are only used at design time are removed, and designId
 * is kept as DOM user data. asXML can write designId back out when maintainId is set.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.IMElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionUtil {

	/**
	 * Has two uses: it is the attribute name that is dropped during the copy, and it is the
	 * user-data key that keeps that attribute's value so asXML can write it again.
	 */
	public final static String K_DESIGNERID = "designId";

	/**
	 * Adds the declaration only when the prefix is not empty and the element has no value for it
	 * yet. getAttribute returns "" for a missing attribute. For example, prefix "a" and ns "u"
	 * give xmlns:a="u" once, and later calls leave it unchanged.
	 */
	public static void addNameSpace(Element domelement, String nsPrefix, String ns) {
		if (nsPrefix==null || nsPrefix.equals("")) return;
		String nsAttributeName = "xmlns:" + nsPrefix;
		String nsValue = domelement.getAttribute(nsAttributeName);

		if (nsValue == null || nsValue.equals("")) {
			domelement.setAttribute(nsAttributeName, ns);
		}
	}

	/**
	 * 将dom4j的元素节点复制到W3C的dom的元素节点下
	 * 
	 * @param domElement
	 * @param dom4jElement
	 * @param enterStr
	 * @param nsPrefix
	 * @param ns
	 * @return
	 */
	public static Element parseDom4jElementToW3cElement(Element domElement, org.dom4j.Element dom4jElement, String enterStr, String nsPrefix,
			String ns) {
		String name = dom4jElement.getQualifiedName();

		// 如果节点的名字中没有:符号，并且指定了名字空间前缀
		if (name.indexOf(":") == -1 && !(nsPrefix==null || nsPrefix.equals(""))) {
			name = nsPrefix + ":" + name;
			ActionUtil.addNameSpace(domElement, nsPrefix, ns);
		}

		String namespaceURI = dom4jElement.getNamespaceURI();
		Element newelement = null;
		Document ownerDocument = domElement.getOwnerDocument();
		// Elements that have a namespace are created with createElementNS, and the same URI is
		// also stored as user data under "namespaceURI".
		if (namespaceURI!=null && !namespaceURI.equals("")) {
			newelement = ownerDocument.createElementNS(namespaceURI, name);
		} else {
			newelement = ownerDocument.createElement(name);
		}
		if (namespaceURI!=null && !namespaceURI.equals("")) {
			newelement.setUserData("namespaceURI", namespaceURI, null);
		}

		// 取出文本节点，因为存在非xml元素的情况，所以需要处理文本
		String textStr = dom4jElement.getText().trim();
		// 存在出现子元素但是是单个元素的情况，所以需要判断是否存在子元素
		List childs = dom4jElement.selectNodes("*");

		// 如果存在子元素，或者存在非空文本
		if (childs.size() > 0 || (!(textStr==null||textStr.trim().equals("")))){
			// 判断文本中是否存在xml字符，通过cdata来包裹文本内容
			if (textStr.indexOf("<") != -1) {
				newelement.appendChild(ownerDocument.createCDATASection(textStr));
			} else {
				newelement.appendChild(ownerDocument.createTextNode(textStr));
			}

		}

		// 复制所有的属性节点到新的节点上面
		List attributes = dom4jElement.selectNodes("@*");

		// The element's own dom4j prefix is declared on the parent domElement.
		ActionUtil.addNameSpace(domElement, dom4jElement.getNamespacePrefix(), dom4jElement.getNamespaceURI());

		for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
			Attribute attribute = (Attribute) iterator.next();
			String attributeName = attribute.getQualifiedName();
			// 注意此处中进行了过滤，去掉了设计过程中附加的属性
			if (attributeName.equals(K_DESIGNERID) || attributeName.startsWith("d_") || attributeName.equals("componentName")) {
				if (attributeName.equals(K_DESIGNERID)) {
					newelement.setUserData(K_DESIGNERID, attribute.getValue(), null);
				}
			} else {
				if (!attributeName.startsWith("xmlns")) {
					if (attributeName.equals("_xmlns")) {
						attributeName = "xmlns";
					}
					Attr newattribute = ownerDocument.createAttribute(attributeName);
					newattribute.setValue(attribute.getValue());
					newelement.setAttributeNode(newattribute);
				}

				ActionUtil.addNameSpace(domElement, attribute.getNamespacePrefix(), attribute.getNamespaceURI());
			}
		}

		List allChild = dom4jElement.selectNodes("*");

		if (domElement != null) {
			// Before the new element, a text node holding the current indent is added. If the new
			// element has children, a single space text node is added after it.
			domElement.appendChild(domElement.getOwnerDocument().createTextNode(
					enterStr));
			domElement.appendChild(newelement);
			if (allChild.size () > 0) {
				domElement.appendChild(domElement.getOwnerDocument().createTextNode(
					" "));
			}
		}

		// Each level adds one space to the indent. The root gets "", its children get " ", and
		// grandchildren get "  ". The namespace prefix applies only at the top level, because the
		// recursive calls pass "".
		enterStr += " ";
		for (int i = 0; i < allChild.size(); i++) {
			parseDom4jElementToW3cElement(newelement, (org.dom4j.Element) allChild.get(i),
					enterStr, "", "");
		}

		return newelement;
	}

	/**
	 * Writes namespace declarations but not designId.
	 */
	public static String asXML(Element domElement,List excludeAttr) {
		StringBuffer sb = new StringBuffer();
		asXML(domElement, sb, excludeAttr, false,false);
		return sb.toString();
	}

	/**
	 * One flag controls both settings: when namespace declarations are dropped, designId is
	 * written.
	 */
	public static String asXML(Element domElement,List excludeAttr,boolean ignoreNsPrefix) {
		StringBuffer sb = new StringBuffer();
		asXML(domElement, sb, excludeAttr, ignoreNsPrefix,ignoreNsPrefix);
		return sb.toString();
	}
	
	public static String asXML(Element domElement,List excludeAttr,boolean ignoreNsPrefix,boolean maintainId) {
		StringBuffer sb = new StringBuffer();
		asXML(domElement, sb, excludeAttr, ignoreNsPrefix,maintainId);
		return sb.toString();
	}

	/**
	 * Keeps only the attribute-type nodes from the element's attribute map.
	 */
	public static List<Attr> getAttributes(Element domElement) {
		NamedNodeMap attributes = domElement.getAttributes();
		List<Attr> result = new ArrayList<Attr>();
		Node node = null;
		for (int i = 0; i < attributes.getLength(); i++) {
			node = attributes.item(i);
			if (node.getNodeType() == Node.ATTRIBUTE_NODE)
				result.add((Attr) node);
		}
		return result;
	}

	/**
	 * 是否忽略名字空间
	 * 
	 * @param domElement
	 * @param result
	 * @param excludeAttr
	 * @param ignoreNsPrefix
	 */
	private static void asXML(Element domElement, StringBuffer result,
			List excludeAttr, boolean ignoreNsPrefix,boolean maintainId) {
		// Writes the opening tag, an optional xmlns declaration taken from the element's prefix,
		// and designId when maintainId is set. It then writes the attributes and the children,
		// recursing into child elements.
		if (domElement==null) return;
		String nsPrefix = domElement.getPrefix();
		String nsDeclare = "";
		if (!(nsPrefix==null||nsPrefix.equals("")) && (!ignoreNsPrefix)) {
			nsDeclare = "xmlns:" + nsPrefix + "=\"" + domElement.getNamespaceURI() + "\" ";
		}

		// There is always a space after the tag name and after each attribute. So an element a
		// with x="1" and no children is written as `<a x="1" />`.
		result.append("<" + domElement.getTagName() + " " + nsDeclare);
		if (maintainId) {
			String designId = (String) domElement.getUserData(K_DESIGNERID);
			if (!(designId==null|| designId.equals(""))) {
				result.append(K_DESIGNERID + "=\"" + designId + "\" ");
			}
		}
		
		// 首先是输出属性值
		List<Attr> attrs = getAttributes(domElement);
		for (Attr attr : attrs) {
			// Excluded names and the attribute that redeclares this element's own prefix are
			// skipped. If a prefix declaration is written, it comes only from nsDeclare.
			if (excludeAttr != null && excludeAttr.contains(attr.getName())) {

			} else if (attr.getName().equals("xmlns:"+nsPrefix)){
			
			} else {
				String value = attr.getValue();
				// "&" is escaped first so the entities added next are not escaped a second time.
				// For example, `a"b` becomes `a&quot;b`.
				value = value.replaceAll("&", "&amp;");
				value = value.replaceAll("\"", "&quot;");
				value = value.replaceAll("<", "&lt;");
				value = value.replaceAll(">", "&gt;");
				result.append(attr.getName() + "=\"" + value + "\" ");
			}
		}

		NodeList childNodes = domElement.getChildNodes();
		List childlist = new ArrayList();
		// Only element, text and CDATA children count. An element with none of these is written as
		// self-closing, ending in "/>".
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					|| node.getNodeType() == Node.TEXT_NODE
					|| node.getNodeType() == Node.CDATA_SECTION_NODE)
				childlist.add(node);

		}
		if (childlist.size() == 0) {
			result.append("/>\n");
		} else {
			result.append(">\n");

			boolean isCDATA = false;
			for (Iterator iterator = childlist.iterator(); iterator.hasNext();) {
				Node node = (Node) iterator.next();

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (isCDATA) {
						result.append("]]>\n");
						isCDATA = false;
					}
					asXML((Element) node, result, excludeAttr, ignoreNsPrefix,maintainId);
				} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
					// 文本的状态判断
					String value = node.getNodeValue();
					// Blank text is dropped. Plain text is escaped, unless it already starts with
					// a CDATA marker.
					if (!(value==null||value.trim().equals(""))) {
						// 非纯空白字符才需要保留
						if (value.startsWith("<![CDATA[") || node.getNodeType() == Node.TEXT_NODE) {
							// 纯文本或本身已经是cdata标签，纯文本要转义
							if (!value.startsWith("<![CDATA[")) {
								value = value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
							}
							result.append(value);
						} else {
							// CDATA sections that follow each other are merged into one block. The
							// block is closed before the next element or at the end. For example,
							// CDATA "a<b" followed by an element c gives "<![CDATA[a<b]]>\n<c />".
							if (!isCDATA) {
								result.append("<![CDATA[");
							}

							isCDATA = true;
							result.append(value);
						}
					}

				}
			}
			if (isCDATA) {
				result.append("]]>\n");
			}

			result.append("</" + domElement.getTagName() + ">\n");
		}

	}

	/**
	 * 获得Element下面的第一个子元素
	 * 
	 * @param element
	 * @return
	 */
	public static Element getFirstChildElement(Element element) {
		// Returns the first child that is an element, or null when there are no element children.
		NodeList childNodes = element.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				return (Element) childNodes.item(i);
		}
		return null;
	}

	public static List<Element> getAllChildXmlElements(Element element) {
		NodeList childNodes = element.getChildNodes();
		List<Element> result = new ArrayList<Element>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				result.add((Element) child);
		}
		return result;
	}

	/**
	 * 删除当前元素下面所有的子元素节点以及其他节点
	 * 
	 * @param element
	 */
	public static void removeAllChild(Element element) {
		// Removes the element children first. The remaining nodes, such as text, are then removed
		// from the last to the first.
		List<Element> allChildElement = getAllChildXmlElements(element);
		for (Element temp : allChildElement) {
			element.removeChild(temp);
		}
		NodeList childNodes = element.getChildNodes();
		// 子节点列表是动态的，从后往前删除才不会跳过节点
		for (int i = childNodes.getLength() - 1; i >= 0; i--) {
			element.removeChild(childNodes.item(i));
		}
	}

	/**
	 * 用来设置value属性的处理函数
	 * 当value属性是xml代码的时候，需要对value属性的设置和获得进行特殊处理
	 * 
	 * @param mElement
	 * @param name
	 * @param value
	 */
	public static void setProperty(IMElement mElement, String name, Object value) {
		// Does anything only for "value" on an element whose "type" is xml, table or map, compared
		// without regard to case. In all other cases the call does nothing.
		if (name.equals("value")) {
			String propTypeValue = (String) mElement.getProperty("type");
			if ("xml".equalsIgnoreCase(propTypeValue) || "table".equalsIgnoreCase(propTypeValue) || "map".equalsIgnoreCase(propTypeValue)) {
				try {
					// The value must be a string of well-formed XML. A DocumentException is
					// rethrown as a RuntimeException.
					org.dom4j.Document document = DocumentHelper.parseText((String) value);
					Object userData = mElement.getUserData("ownerElement");
					// Only a W3C owner element is rebuilt. The property is still marked as
					// modified when there is no such owner.
					if (userData!=null && (userData instanceof Element)) {
						Element domElement = (Element) userData;
						removeAllChild(domElement);
						parseDom4jElementToW3cElement(domElement, document.getRootElement(), "", "", "");
					}
					mElement.setPropModifyState(name);
					return;
				} catch (DocumentException e) {
					throw new RuntimeException(e);
				}

			}
		}
	}

	/**
	 * 用来获得value的处理函数，需要根据不同类型的输出进行处理
	 * 
	 * @param iMElement
	 * @param name
	 * @return
	 */
	public static Object getProperty(IMElement iMElement, String name) {
		// Returns "" for any name other than "value" and for any type other than xml, table or
		// map.
		if (name.equals("value")) {
			String propTypeValue = (String) iMElement.getProperty("type");
			if ("xml".equalsIgnoreCase(propTypeValue) || "table".equalsIgnoreCase(propTypeValue) || "map".equalsIgnoreCase(propTypeValue)) {
				Object userData = iMElement.getUserData("ownerElement");
				if (userData!=null) {
					if (userData instanceof Element) {
						Element domElement = (Element) userData;
						// If the owner has no element child, asXML gets null and returns "".
						Element childElement = getFirstChildElement(domElement);
						return asXML(childElement, null);						
					} else if (userData instanceof org.dom4j.Element) {
						// A dom4j owner is also accepted. Its first child element is turned into
						// text by dom4j itself, so no designId filtering or escaping is done here.
						List children = ((org.dom4j.Element)userData).elements();
						if (children.size()>0) {
							org.dom4j.Element childElement = (org.dom4j.Element)children.get(0);
							return childElement.asXML();
						}
					}
				}
				return "";
			}
		}
		return "";
	}

}
