/*
 * Holds one relation definition of the design model: its name, data type, optional inverse
 * relation, default-value expression, size, scale, flags and per-language labels. Setters go
 * through the inherited setProperty, while getters read the fields directly. validate runs the
 * annotation checks first, then the inverse-of checks against the model, then validates the child
 * elements.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Relation extends BaseMElement {
	
	@ValidateConfig(required=true, isName=true, unique="true")
	String name;
	
	@ValidateConfig(values="String,Integer,Boolean,Float,DateTime,Date,Time,Decimal,Blob,Text", refType="CONCEPT")
	String dataType;

	@ValidateConfig(refType = "RELATION", allowEmpty = true, unique = "true/error")
	String inverseOf;

	@ValidateConfig(isExpr=true, allowEmpty=true)
	String defaultValueExpr;
	
	Integer size;
	
	Integer scale;
	
	/**
	 * Starts as true, so a relation is single-valued unless this is set otherwise.
	 */
	boolean singleValued=true;

	boolean readonly;
	
	boolean required;
	
	boolean unique;
	
	List<Label> labelList=new ArrayList<Label>();
	
	public Relation(){
		tagName="relation";
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public void validate(){
		CommonValidator.validateByAnnotation(this);
		// A null, empty or whitespace-only inverseOf skips the inverse checks.
		if(inverseOf!=null && !"".equals(inverseOf.trim())){
			// A name that cannot be found in the model adds no problem here.
			Relation relation = CommonValidator.getModel(null, this).findRelation(inverseOf);
			if(relation!=null){
				// The same owner file and the same name mean the relation names itself as its
				// inverse, and that is reported as an error.
				if (relation.getOwnerFile().equals(this.getOwnerFile()) && this.name!=null
						&& this.name.equals(relation.getName())){
					ModelProblemManager.addProblem(this, "inverseOf", "inverse-of 属性值不能是当前 relation 自身.", ModelProblem.ERROR);
				}
				// If the target names an inverse of its own, that inverse must be this relation's
				// name. For example, A inverse-of B while B inverse-of C reports an error on A.
				String oppositeInverseOf = relation.getInverseOf();
				if(oppositeInverseOf!=null && !"".equals(oppositeInverseOf) && this.getName()!=null && !this.getName().equals(oppositeInverseOf)){
					ModelProblemManager.addProblem(this, "inverseOf", "inverse-of 属性值"+relation.getName()+"不能再与其他的关系("+oppositeInverseOf+")互逆。", ModelProblem.ERROR);
				}
			}
		}
		for(IMElement ele:allChild){
			ele.validate();
		}
	}

	public void setName(String name) {
		setProperty("name", name);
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
		setProperty("inverseOf", inverseOf);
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

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	
	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	public void addLabel(Label label) {
		labelList.add(label);
	}

	public void removeLabel(Label label) {
		labelList.remove(label);
	}

	/**
	 * Returns the first label whose lang matches exactly, case-sensitive, or null; a null lang
	 * throws NullPointerException.
	 */
	@Override
	public Label getLabelByLang(String lang) {
		int size = labelList.size();
		for (int i = 0; i < size; i++) {
			if (lang.equals(labelList.get(i).getLang()))
				return labelList.get(i);
		}
		return null;
	}

	/**
	 * Only the first matching label is removed, and the method returns at once, so the cached size
	 * is never used after the removal.
	 */
	public void removeLabelByLang(String lang) {
		int size = labelList.size();
		for (int i = 0; i < size; i++) {
			if (lang.equals(labelList.get(i).getLang())) {
				labelList.remove(i);
				return;
			}
		}
	}

	/**
	 * Takes the first label whatever its language; an empty list gives an empty string.
	 */
	@Override
	public String getLocalLabelText() {
		if(labelList.size()>0)
			return labelList.get(0).getText();
		else
			return "";
	}


}
