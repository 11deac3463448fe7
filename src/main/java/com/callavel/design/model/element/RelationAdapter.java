/*
 * Merges a relation usage (HasRelation) with the relation definition that it names. Each getter
 * returns the usage's own value when it is set and otherwise falls back to the definition. A
 * string counts as unset when null or empty, an Integer when null, a boolean when its attribute is
 * absent, and the label list when it is empty.
 */
package com.callavel.design.model.element;

import java.util.List;

public class RelationAdapter {
	/**
	 * Must be set through setHasRelation before any getter is called, because every getter reads
	 * it.
	 */
	private HasRelation hasRelation;
	private Relation relation;

	public void setHasRelation(HasRelation hasRelation) {
		this.hasRelation = hasRelation;
	}

	/**
	 * Searches the owning document first and then the owning model. A found relation is cached, so
	 * a later change to the referenced name is not seen. A name that is not found throws
	 * RuntimeException on every call.
	 */
	public Relation getRelation() {
		if(relation==null){
			relation=hasRelation.getOwnerMDocument().findRelation(hasRelation.getRelation());
			if(relation==null)
				relation=hasRelation.getOwnerMDocument().getOwnerModel().findRelation(hasRelation.getRelation());
		}
		if(relation==null)
			throw new RuntimeException("关系："+hasRelation.getRelation()+"没有定义");
		return relation;
	}

	public String getName() {
		return hasRelation.getRelation();
	}

	public String getDataType() {
		if(isEmpty(hasRelation.getDataType())){
			return getRelation().getDataType();
		}else{
			return hasRelation.getDataType();
		}
	}

	public String getInverseOf() {
		if(!isEmpty(hasRelation.getInverseOf())){
			return hasRelation.getInverseOf();
		}else{
			return getRelation().getInverseOf();
		}
	}
	public String getDefaultValueExpr() {
		if(!isEmpty(hasRelation.getDefaultValueExpr())){
			return hasRelation.getDefaultValueExpr();
		}else{
			return getRelation().getDefaultValueExpr();
		}
	}
	public Integer getSize() {
		return hasRelation.getSize()==null?getRelation().getSize():hasRelation.getSize();
	}
	
	public Integer getScale() {
		return hasRelation.getScale()==null?getRelation().getScale():hasRelation.getScale();
	}
	
	/**
	 * Decides by whether the attribute is present, not by its value, since a primitive boolean
	 * cannot mean unset. An explicit false in the usage still overrides the definition's value.
	 */
	public boolean isSingleValued() {
		if(hasRelation.hasAttribute("single-valued")){
			return hasRelation.isSingleValued();
		}else{
			return getRelation().isSingleValued();
		}
	}

	public boolean isReadonly() {
		if(hasRelation.hasAttribute("readonly")){
			return hasRelation.isReadonly();
		}else{
			return getRelation().isReadonly();
		}
	}

	public boolean isRequired() {
		if(hasRelation.hasAttribute("required")){
			return hasRelation.isRequired();
		}else{
			return getRelation().isRequired();
		}
	}

	public boolean isUnique() {
		if(hasRelation.hasAttribute("unique")){
			return hasRelation.isUnique();
		}else{
			return getRelation().isUnique();
		}
	}

	public List<Label> getLabelList() {
		if(hasRelation.getLabelList().size()==0){
			return getRelation().getLabelList();
		}else{
			return hasRelation.getLabelList();
		}
	}

	/**
	 * Matches lang ignoring case, against whichever label list getLabelList chose.
	 */
	public Label getLabelByLang(String lang) {
		List<Label> labelList=getLabelList();
		int size = labelList.size();
		for (int i = 0; i < size; i++) {
			if (lang.equalsIgnoreCase(labelList.get(i).getLang()))
				return labelList.get(i);
		}
		return null;
	}

	public String getLocalLabelText() {
		List<Label> labelList=getLabelList();
		if(labelList.size()>0)
			return labelList.get(0).getText();
		else
			return "";
	}

	private boolean isEmpty(String str){
		if(str==null||str.equals(""))
			return true;
		else
			return false;
	}
}
