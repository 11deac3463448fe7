/*
 * Models a key relation: a relation reference with its local name, data type, size, scale, flags,
 * labels, whole-part kind and tree, exposed through the accessors of HasRelation. Most setters
 * route through setProperty, while the part setter and the label add and remove methods change the
 * field or list directly. A RelationAdapter bound to this element is created on first request and
 * reused.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class KeyRelation extends HasRelation {

	@ValidateConfig(refType = "RELATION", uniqueSameType = "true")
	String relation;
	@ValidateConfig(isName = true, uniqueSameType = "true")
	String localName;
	@ValidateConfig(values = "String,Integer,Boolean,Float,DateTime,Date,Time,Decimal,Blob,Text", refType = "CONCEPT")
	String dataType;
	@ValidateConfig(allowEmpty = true, refType = "RELATION")
	String inverseOf;
	@ValidateConfig(allowEmpty = true, isExpr = true)
	String defaultValueExpr;
	Integer size;
	Integer scale;
	/**
	 * Defaults to true, while the other boolean flags default to false.
	 */
	boolean singleValued = true;

	boolean readonly;
	boolean required;
	boolean unique;
	// Label
	List<Label> labelList = new ArrayList<Label>();

	String part;
	@ValidateConfig(allowEmpty = true, values = "composition,aggregation")
	String wholePart;

	Tree tree;

	public KeyRelation() {
		super();
		this.tagName = "key-relation";
	}

	RelationAdapter relationAdapter;

	/**
	 * Builds the adapter and binds it to this element only on the first call, so later calls
	 * return the same instance.
	 */
	@Override
	public RelationAdapter getRelationAdapter() {
		if (relationAdapter == null) {
			relationAdapter = new RelationAdapter();
			relationAdapter.setHasRelation(this);
		}
		return relationAdapter;
	}

	@Override
	public String getPart() {
		return part;
	}

	@Override
	public void setPart(String part) {
		this.part = part;
	}

	@Override
	public String getRelation() {
		return relation;
	}

	@Override
	public void setRelation(String relation) {
		setProperty("relation", relation);
	}

	@Override
	public String getLocalName() {
		// A null or blank local name falls back to the relation, so with relation "owner" and
		// local name "  " the result is "owner".
		return (localName == null || localName.trim().equals("")) ? relation : localName;
	}

	@Override
	public void setLocalName(String localName) {
		setProperty("localName", localName);
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(String dataType) {
		setProperty("dataType", dataType);
	}

	@Override
	public String getInverseOf() {
		return inverseOf;
	}

	@Override
	public void setInverseOf(String inverseOf) {
		setProperty("inverseOf", inverseOf);
	}

	@Override
	public String getDefaultValueExpr() {
		return defaultValueExpr;
	}

	@Override
	public void setDefaultValueExpr(String defaultValueExpr) {
		setProperty("defaultValueExpr", defaultValueExpr);
	}

	@Override
	public Integer getSize() {
		return size;
	}

	@Override
	public void setSize(Integer size) {
		setProperty("size", size);
	}

	@Override
	public Integer getScale() {
		return scale;
	}

	@Override
	public void setScale(Integer scale) {
		setProperty("scale", scale);
	}

	@Override
	public boolean isSingleValued() {
		return singleValued;
	}

	@Override
	public void setSingleValued(boolean singleValued) {
		setProperty("singleValued", singleValued);
	}

	@Override
	public boolean isReadonly() {
		return readonly;
	}

	@Override
	public void setReadonly(boolean readonly) {
		setProperty("readonly", readonly);
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setRequired(boolean required) {
		setProperty("required", required);
	}

	@Override
	public boolean isUnique() {
		return unique;
	}

	@Override
	public void setUnique(boolean unique) {
		setProperty("unique", unique);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	@Override
	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	@Override
	public void addLabel(Label label) {
		this.labelList.add(label);
	}

	@Override
	public void removeLabel(Label label) {
		this.labelList.remove(label);
	}

	/**
	 * Returns the first label in list order whose language equals lang, or null. A null lang
	 * throws when the list is not empty.
	 */
	@Override
	public Label getLabelByLang(String lang) {
		for (int i = 0, n = this.labelList.size(); i < n; i++) {
			if (lang.equals(this.labelList.get(i).getLanguage())) {
				return this.labelList.get(i);
			}
		}
		return null;
	}

	@Override
	public void removeLabelByLang(String lang) {
		// Removes only the first match and returns at once, which also keeps the cached size n
		// from going stale after the removal.
		for (int i = 0, n = this.labelList.size(); i < n; i++) {
			if (lang.equals(this.labelList.get(i).getLanguage())) {
				this.labelList.remove(i);
				return;
			}
		}
	}

	@Override
	public String getLocalLabelText() {
		// Uses the first label regardless of its language, and returns an empty string when there
		// are no labels.
		if (this.labelList.size() > 0) {
			return this.labelList.get(0).getText();
		} else {
			return "";
		}
	}

	// whole-part
	@Override
	public String getWholePart() {
		return wholePart;
	}

	@Override
	public void setWholePart(String wholePart) {
		setProperty("wholePart", wholePart);
	}

	// tree
	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public void setTree(Tree tree) {
		setProperty("tree", tree);
	}

}
