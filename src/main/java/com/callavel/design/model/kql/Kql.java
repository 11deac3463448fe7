/*
 * Turns a query's select and from clauses into QConcept objects, one per concept in the from
 * clause, each holding the QRelation columns the select clause takes from it. setStatement runs
 * the steps in a fixed order. First the from clause is split into concepts and repeated names get
 * an index suffix. Then select items are attached to concepts by alias, and finally data types and
 * labels come from the Model reached through the owner element. The owner element must be set
 * before setStatement, because that last step always dereferences it.
 */
package com.callavel.design.model.kql;

import com.callavel.design.model.Model;
import com.callavel.design.model.ModelParser;
import com.callavel.design.model.ModelUtil;
import com.callavel.design.model.element.Concept;
import com.callavel.design.model.element.HasRelation;
import com.callavel.design.model.element.IMElement;
import com.callavel.design.model.element.KeyRelation;
import com.callavel.design.model.exception.ModelException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class Kql {
	public static final Logger logger = Logger.getLogger(Kql.class);

	private IMElement ownerElement;

	/**
	 * Concepts in from-clause order; index 0, the concept before the first join, is the main
	 * concept that receives computed columns.
	 */
	private List<QConcept> qConceptList = new ArrayList<QConcept>();
	/**
	 * Filled only by parseAggregateStm; setStatement never touches it.
	 */
	private List<QRelation> aggregateRelationList = new ArrayList<QRelation>();

	public IMElement getOwnerElement() {
		return ownerElement;
	}

	public void setOwnerElement(IMElement ownerElement) {
		this.ownerElement = ownerElement;
	}

	public List<QConcept> getQConceptList() {
		return qConceptList;
	}

	public List<QRelation> getAggregateRelationList() {
		return aggregateRelationList;
	}

	/**
	 * Example: from 'SA_Order o join SA_Item i on i.order = o' with select 'o, o.fCode as code,
	 * count(i) as cnt' gives concepts SA_Order/o and SA_Item/i, and o gets an object column
	 * SA_Order aliased o, relation fCode aliased code, and computed column cnt.
	 */
	public void setStatement(String selectStm, String fromStm) {
		parseFromStm(fromStm);
		
		// Must run between the two parses, since select items naming a whole concept copy its
		// current name and duplicates must already carry their [n] suffix.
		addIndexToQConcept();
		parseSelectStm(selectStm);
		
		fillDataTypeAndLabel();
	}

	public QConcept getMainConcept() {
		if (qConceptList.size() > 0)
			return qConceptList.get(0);
		else
			return null;
	}

	/**
	 * Case-sensitive linear search; with duplicate aliases the earliest concept wins.
	 */
	public QConcept findQConceptByAlias(String cAlias) {
		for (QConcept qc : qConceptList) {
			if (qc.getAlias().equals(cAlias)) {
				return qc;
			}
		}
		return null;
	}

	/**
	 * Each join segment yields a concept from its first two words, name then alias, and the rest
	 * (the on condition) is ignored; a one-word segment has no alias and is not added. Only a
	 * lower-case 'from' prefix is removed.
	 */
	private List<QConcept> parseFromStm(String fromStm) {
		fromStm = fromStm != null ? fromStm.trim() : fromStm;
		if (fromStm != null) {
			if (fromStm.startsWith("from"))
				fromStm = fromStm.substring("from".length()).trim();
			
			// At the start of 'optional join ' the second alternative consumes it whole, so 'A a
			// optional join B b' splits into 'A a' and 'B b'.
			String[] joinStms = fromStm.split("(?i)join |(?i)optional join ");
			for (String jstm : joinStms) {
				jstm = jstm.trim();
				QConcept qc = new QConcept();
				int spaceIndex = jstm.indexOf(" ");
				if (spaceIndex != -1) {
					qc.setName(jstm.substring(0, spaceIndex).trim());
					String otherStm = jstm.substring(spaceIndex).trim();
					spaceIndex = otherStm.indexOf(" ");
					if (spaceIndex != -1) {
						qc.setAlias(otherStm.substring(0, spaceIndex).trim());
						if("join".equals(qc.getAlias().toLowerCase()))//有些join缺失连接条件，会认为join是别名，去掉
							qc.setAlias(qc.getName());
					} else {
						qc.setAlias(otherStm);
					}
					qConceptList.add(qc);
				}
			}
		}

		return qConceptList;
	}

	/**
	 * Replaces every top-level single-quoted string, double-quoted string and parenthesised group
	 * with the marker %##%, so commas and ' as ' inside them cannot split select items. Example:
	 * "count(x, y) as n, 'a,b' as s" becomes "count%##%) as n, %##% as s"; the ')' survives
	 * because the pop comes before the depth check.
	 */
	private String analyzeSelectStm(String selectStm) {
		boolean invalid = false;
		boolean inDoubleQuote = false;
		// Depth of open parentheses; quotes are recognised only at depth zero, and a ')' with no
		// open '(' makes pop throw EmptyStackException.
		Stack stack = new Stack();
		char lastChar;
		StringBuffer sb = new StringBuffer();
		if (selectStm.toLowerCase().trim().startsWith("distinct ")) {
			selectStm = selectStm.substring(9).trim();
		}
		int length = selectStm.length();
		for (int i = 0; i < length; i++) {
			lastChar = 0;
			if (i > 0)
				lastChar = selectStm.charAt(i - 1);
			char ch = selectStm.charAt(i);

			if ((ch == '\'') && (lastChar != '\\') && (!inDoubleQuote)
					&& (stack.size() == 0)) {
				if (invalid) {
					invalid = false;
					continue;
				}
				if (!invalid) {
					sb.append("%##%");
				}
				invalid = true;
			}
			if (invalid)
				continue;
			if ((ch == '"') && (lastChar != '\\') && (stack.size() == 0)) {
				if (inDoubleQuote) {
					inDoubleQuote = false;
					continue;
				}
				if (!inDoubleQuote) {
					sb.append("%##%");
				}
				inDoubleQuote = true;
			}
			if (inDoubleQuote)
				continue;
			if (ch == '(') {
				if (stack.size() == 0) {
					sb.append("%##%");
				}
				stack.push("(");
			} else if (ch == ')') {
				stack.pop();
			}

			if (stack.size() != 0)
				continue;
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Unlike parseSelectStm it keeps a leading 'select' and its plain split drops trailing empty
	 * items; only items with exactly one ' as ' produce a column, named and aliased by the text
	 * after it.
	 */
	public void parseAggregateStm(String selectStm) {
		selectStm = analyzeSelectStm(selectStm);

		String[] queryStms = selectStm.split(",");
		for (String qstm : queryStms) {
			String[] selectStms = qstm.split("(?i) as ");
			if (selectStms.length == 2) {
				String r = selectStms[1].trim();
				QRelation qRelation = new QRelation();
				qRelation.setAggregateRelation(true);
				qRelation.setName(r);
				qRelation.setAlias(r);
				qRelation.setRelation(false);
				aggregateRelationList.add(qRelation);
			}
		}
	}

	/**
	 * Anything BigDecimal accepts counts, e.g. '1e3'; exceptions, including one for null, are
	 * swallowed and give false.
	 */
	private boolean isNumeric(String str) {
		BigDecimal bigDecimal = null;
		try {
			bigDecimal = new BigDecimal(str);
		} catch (Exception e) {
		}
		if (bigDecimal == null)
			return false;
		return true;
	}

	/**
	 * Items fall into five cases: computed 'expr as x' on the main concept, 'alias.rel as x',
	 * 'alias as x' for a whole concept, 'alias.rel' or 'alias.*', and a bare alias. Items whose
	 * alias matches no concept are skipped.
	 */
	private void parseSelectStm(String selectStm) {

		if (selectStm.startsWith("select"))
			selectStm = selectStm.substring("select".length()).trim();

		selectStm = analyzeSelectStm(selectStm);

		String[] queryStms = selectStm.split(",", -1);

		for (String qstm : queryStms) {

			String[] selectStms = qstm.split("(?i) as ");

			if (selectStms.length == 2) {

				String r = selectStms[1].trim();

				String relation = selectStms[0].trim();

				// A marker means a string, quoted name or parenthesised call; such columns and
				// numeric literals are named by their alias and flagged as non-relations so
				// fillDataTypeAndLabel skips them.
				if ((relation.indexOf("%##%") != -1) || (isNumeric(relation))) {
					QConcept qc = getMainConcept();
					if (qc != null) {
						QRelation qr = qc.addQRelation(r, r, r);
						qr.setRelation(false);
					}

				} else {
					// Splits at the first dot, so 'o.customer.name as n' gives alias o and
					// relation customer.name.
					int i = relation.indexOf(".");
					if (i != -1) {
						String cAlias = relation.substring(0, i);
						String endRelation = relation.substring(i + 1);
						QConcept qConcept = findQConceptByAlias(cAlias);
						if (qConcept != null) {
							qConcept.addQRelation(endRelation, r, endRelation);
						}
					} else {
						// Here the alias text becomes the column name, and define gets the concept
						// name without its [n] suffix.
						QConcept qConcept = findQConceptByAlias(relation);
						if (qConcept != null) {
							QRelation qr = qConcept.addQRelation(
									relation, r,
									relation);
							qr.setConcept(true);
							qr.setDataType("Object");
							qConcept.setDefine(transConceptName(qConcept
									.getName()));
						}
					}
				}
			} else {
				String[] strs = qstm.split("\\.");
				if (strs.length == 2) {// 全部标记
					String cAlias = strs[0].trim();
					String r = strs[1].trim();
					QConcept qConcept = findQConceptByAlias(cAlias);
					if (qConcept != null) {
						if (!r.equals("*"))
							qConcept.addQRelation(r, r, r);
						else {
							// alias.* expands from the model into the concept itself as an object
							// column, then each key relation, then each single-valued
							// has-relation, the last two aliased by local name; nothing is added
							// when the model lacks the concept.
							Model model = ownerElement.getOwnerMDocument()
									.getOwnerModel();
							Concept concept = model.findConcept(transConceptName(qConcept.getName()));
							if (concept != null) {
								QRelation qr = qConcept.addQRelation(
										qConcept.getName(),
										qConcept.getAlias(),
										qConcept.getName());
								qr.setDefine(transConceptName(qConcept.getName()));
								qr.setDataType("Object");
								qr.setConcept(true);

								List<KeyRelation> keyRelationList = concept.getKeyRelationList();
								for(KeyRelation kr : keyRelationList) {
									qr = qConcept.addQRelation(kr.getRelation(), kr.getLocalName(), kr.getLocalName());
								}

								List<HasRelation> hasRelationList =concept.getHasRelationList();
								for(HasRelation hr : hasRelationList) {
									if (hr.getRelationAdapter().isSingleValued()) {
										qr = qConcept.addQRelation(hr.getRelation(), hr.getLocalName(), hr.getLocalName());
									}
								}
							}
						}
					}
				} else {
					QConcept qConcept = findQConceptByAlias(qstm.trim());
					if (qConcept != null) {
						QRelation qr = qConcept.addQRelation(
								qConcept.getName(), qConcept.getAlias(),
								qConcept.getName());
						qr.setDefine(transConceptName(qConcept.getName()));
						qr.setDataType("Object");
						qr.setConcept(true);
					}
				}
			}
		}

	}

	/**
	 * Keeps the first use of a name and renames each later use with a running index, storing the
	 * plain name in define. Example: A a, A b, A c become A, A[1] and A[2], the last two with
	 * define A.
	 */
	private void addIndexToQConcept() {
		Map<String, Integer> concepts = new HashMap<String, Integer>();
		for (QConcept qConcept : qConceptList) {
			Integer index = concepts.get(qConcept.getName());

			if (index != null) {
				qConcept.setDefine(qConcept.getName());
				qConcept.setName(qConcept.getName() + "[" + index + "]");
				concepts.put(qConcept.getDefine(), Integer.valueOf(index.intValue() + 1));
			} else {
				concepts.put(qConcept.getName(), Integer.valueOf(1));
			}
		}
	}
	
	/**
	 * Only columns still flagged as relations and lacking a data type are looked up; an unknown
	 * type throws ModelException after earlier concepts were already filled. define keeps the
	 * model's type while dataType turns non-base types into Object.
	 */
	private void fillDataTypeAndLabel() {
		Model model = ownerElement.getOwnerMDocument().getOwnerModel();
		for (QConcept qConcept : qConceptList) {
			String conceptName = transConceptName(qConcept.getName());
			for (QRelation qRelation : qConcept.getQRelationList()) {
				if (!qRelation.isRelation()) continue;
				if (qRelation.getDataType() == null) {
					String dataType = model.findDataType(conceptName, qRelation.getName().trim());
	                if (dataType == null) {
	                	String msg = "concept(" + conceptName + "), relation(" + qRelation.getName() + ")" + "必须定义data-type";
	                	ModelException e = new ModelException(msg);
	    	    		logger.error(msg, e);
	    	    		throw e;
	                }
					qRelation.setDefine(dataType);
					if (!ModelUtil.isBaseType(dataType))
						dataType = "Object";
					qRelation.setDataType(dataType);
				}
				if (qRelation.getLabel() == null) { 
					qRelation.setLabel(model.findLabelByContextLanauge(conceptName, qRelation.getName()));
				}
			}
		}
	}

	private String transConceptName(String cName) {
		int i = cName.indexOf("[");
		if (i != -1) {
			return cName.substring(0, i);
		} else {
			return cName;
		}
	}

	/**
	 * Debug entry point that parses a model from a hard-coded local directory and prints one
	 * action's query concepts with their columns and data types.
	 */
	public static void main(String[] args) {
		List<QConcept> qConcepts = ModelParser.parseModel("D:/x5version/X5.2.6.2395_trunk/model/BIZ", "/ERP/order/logic/action")
				.findAction("queryOR_SCDAction").getKql().getQConceptList();
		for (QConcept qConcept : qConcepts) {
			System.out.println(qConcept.getName() + "==" + qConcept.getQRelationList());
			for (QRelation o : qConcept.getQRelationList()) {
				System.out.println(o.getDataType());
			}
		}
	}
}
