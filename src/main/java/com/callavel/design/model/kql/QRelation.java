package com.callavel.design.model.kql;

/**
 * A column of the select list: a relation of a from-clause concept, the concept itself, an
 * expression or an aggregate. A relation starts as a true relation whose data type and label are
 * filled from the model; expressions and aggregates clear the relation flag themselves.
 */
public class QRelation {
	private String name;
	private String alias;
	private String localName;
	private String define;
	/**
	 * dataType and label stay null until set; the getters return them unchanged.
	 */
	private String dataType;
	private String label;
	/**
	 * Defaults to true, so an expression or aggregate column must call setRelation(false) itself.
	 */
	private boolean relation = true;
	/**
	 * Set when the column is the from-clause concept itself rather than one of its relations.
	 */
	private boolean concept;
	private boolean aggregateRelation;
	/**
	 * Set through setQConcept; this class never reads it back.
	 */
	private QConcept qConcept;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setDefine(String define) {
		this.define = define;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isRelation() {
		return relation;
	}

	public void setRelation(boolean relation) {
		this.relation = relation;
	}

	public void setConcept(boolean concept) {
		this.concept = concept;
	}

	public void setAggregateRelation(boolean aggregateRelation) {
		this.aggregateRelation = aggregateRelation;
	}

	public void setQConcept(QConcept qConcept) {
		this.qConcept = qConcept;
	}
}
