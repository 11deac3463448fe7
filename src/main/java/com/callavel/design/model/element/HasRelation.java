/*
 * Model element tagged "has-relation" that attaches a relation to its owner with a local name, a
 * data type that is a basic type or a concept reference, an optional inverse relation and default
 * expression, size, scale, flags, labels, a whole-part kind and a Tree. FieldMapping finds these
 * through Concept.getHasRelation by relation identifier. Most setters go through setProperty, but
 * part is assigned directly. getRelationAdapter builds one RelationAdapter bound to this element
 * on first use and reuses it.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class HasRelation extends BaseMElement {

	@ValidateConfig(refType="RELATION", uniqueSameType="true")
	String relation;
	@ValidateConfig(isName=true,uniqueSameType="true")
	String localName;
	/**
	 * The data type is checked against the listed basic types and also as a CONCEPT reference.
	 */
	@ValidateConfig(values="String,Integer,Boolean,Float,DateTime,Date,Time,Decimal,Blob,Text", refType="CONCEPT")
	String dataType;
	@ValidateConfig(allowEmpty=true, refType="RELATION")
	String inverseOf; //引用关系
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String defaultValueExpr;
	Integer size;
	Integer scale;
	/**
	 * Relations are single-valued unless set otherwise; the other flags start false, and size and
	 * scale start null.
	 */
	boolean singleValued=true;
	boolean readonly;
	boolean required;
	boolean unique;
	List<Label> labelList = new ArrayList<Label>(); 
	
	String part;
	@ValidateConfig(allowEmpty=true,values = "composition,aggregation")
	String wholePart;
	Tree tree;
	
	RelationAdapter relationAdapter;
	
	public HasRelation() {
		super();
		this.tagName="has-relation";
	}
	
	/**
	 * Created on the first call and cached, so every later call returns the same adapter already
	 * pointing back at this element.
	 */
	public RelationAdapter getRelationAdapter(){
		if(relationAdapter == null){
			relationAdapter = new RelationAdapter();
			relationAdapter.setHasRelation(this);
		}
		return relationAdapter;
	}
	
	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}
	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		setProperty("relation",relation);
	}

	public String getLocalName() {
		// Falls back to the relation identifier when no local name is set or it is blank; for
		// example relation "owner" with localName "  " yields "owner".
		if (localName == null || localName.trim().equals("")) {
			return relation;
		} else {
			return localName;
		}
	}

	public void setLocalName(String localName) {
		setProperty("localName",localName);
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		setProperty("dataType", dataType);
	}

	public String getInverseOf() {
		return inverseOf;
	}

	public void setInverseOf(String inverseOf) {
		setProperty("inverseOf",inverseOf);
	}

	public String getDefaultValueExpr() {
		return defaultValueExpr;
	}

	public void setDefaultValueExpr(String defaultValueExpr) {
		setProperty("defaultValueExpr", defaultValueExpr);
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		setProperty("size", size);
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		setProperty("scale", scale);
	}

	public boolean isSingleValued() {
		return singleValued;
	}

	public void setSingleValued(boolean singleValued) {
		setProperty("singleValued", singleValued);
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		setProperty("readonly", readonly);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		setProperty("required", required);
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		setProperty("unique", unique);
	}

	public List<Label> getLabelList(){
		return labelList;
	}
	
	public void setLabelList(List<Label> labelList){
		setProperty("labelList",labelList);
	}
	
	public void addLabel(Label label){
		labelList.add(label);
	}
	
	public void removeLabel(Label label) {
		labelList.remove(label);
	}

	/**
	 * Returns the first label whose language matches, or null if none does; lang must not be null.
	 */
	public Label getLabelByLang(String lang) {
		int i = 0;
		for(i=0;i<labelList.size();i++) {
			
			if(lang.equals(labelList.get(i).getLanguage())) {
				return labelList.get(i);
				
			}
		}
		
		return null;
	}

	
	/**
	 * Removes at most one label, the first match, and leaves later labels with the same language.
	 */
	public void removeLabelByLang(String lang) {
		int i = 0;
		for(i=0;i<labelList.size();i++) {
			
			if(lang.equals(labelList.get(i).getLanguage())) {
				labelList.remove(i);
				break;
			}
		}
	}

	/**
	 * Takes the first label in list order regardless of language, and an empty string when there
	 * are no labels.
	 */
	public String getLocalLabelText() {
		if (labelList.size() > 0) {
			return labelList.get(0).getText();
		}
		return "";
	}

	public String getWholePart() {
		return wholePart;
	}

	public void setWholePart(String wholePart) {
		setProperty("wholePart",wholePart);
	}

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		setProperty("tree",tree);
	}

	
}
