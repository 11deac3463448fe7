/*
 * Model element tagged "fn" describing a function: required name, code and code model path,
 * optional category and type, localized labels and a parameter list. Scalar and parameter-list
 * setters route through setProperty, while labels are added and removed directly on the held list.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Fn extends BaseMElement {

	@ValidateConfig(required=true,isName=true)
	String name;
	@ValidateConfig(required=true)
	String code;
	
	/**
	 * Starts empty and has no setter; labels change only through addLabel, removeLabel and
	 * removeLabelByLang.
	 */
	List<Label> labelList = new ArrayList<Label>();
	
	/**
	 * The code model is required and checked as a reference of type "MODEL-PATH".
	 */
	@ValidateConfig(required=true, refType="MODEL-PATH")
	String codeModel;
	
	String category;
	String type;
	List<Parameter> parameterList = new ArrayList<Parameter>();

	public Fn() {
		super();
		this.tagName="fn";
	}
		
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		setProperty("category", category);
	}
	
	public List<Label> getLabelList(){
		return labelList;
	}
	public void addLabel(Label label) {
		labelList.add(label);
	}
	public void removeLabel(Label label) {
		labelList.remove(label);
	}
	/**
	 * Drops the first label whose language equals lang and stops, leaving any later ones with the
	 * same language; lang must not be null.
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
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		setProperty("name",name);
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		setProperty("code",code);
	}
	public List<Parameter> getParameterList() {
		return parameterList;
	}
	public void setParameterList(List<Parameter> parameterList) {
		setProperty("parameterList",parameterList);
	}
	
	public String getCodeModel() {
		return codeModel;
	}
	
	public void setCodeModel(String codeModel) {
		setProperty("codeModel",codeModel);
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		setProperty("type",type);
	}
}
