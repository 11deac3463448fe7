/*
 * Model element tagged "input" naming an input with a required name, a required reference to a
 * unit and localized labels.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Input extends BaseMElement {

	@ValidateConfig(required=true,isName=true)
	String name;
	@ValidateConfig(required=true,refType="unit")
	String unit;
	List<Label> labelList = new ArrayList<Label>(); 
	
	public Input() {
		super();
		this.tagName="input";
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
	 * Replacing the list goes through setProperty, while addLabel appends to the current list
	 * directly without it.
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
