/*
 * Model element tagged "false-output" naming one output with a name, a referenced unit and
 * localized labels.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class FalseOutput extends BaseMElement {

	/**
	 * Both name and unit are required; the unit is checked as a reference of type "unit".
	 */
	@ValidateConfig(required=true,isName=true)
	String name;
	@ValidateConfig(required=true,refType="unit")
	String unit;
	List<Label> labelList = new ArrayList<Label>(); 
	
	
	public FalseOutput() {
		super();
		this.tagName="false-output";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		setProperty("name",name);
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		setProperty("unit",unit);
	}
	/**
	 * setLabelList goes through setProperty, while addLabel appends to the current list directly.
	 */
	public void setLabelList(List<Label> labelList) {
		setProperty("labelList",labelList);
	}
	public List<Label> getLabelList() {
		return labelList;
	}
	public void addLabel(Label label) {
		labelList.add(label);
	}
	
}
