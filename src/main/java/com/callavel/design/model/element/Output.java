/*
 * Models an output with a required name, a required unit reference and labels.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Output extends BaseMElement {
	@ValidateConfig(required = true, isName = true)
	String name;
	@ValidateConfig(required = true, refType = "unit")
	String unit;
	/**
	 * Starts empty and is returned as the live list by getLabelList.
	 */
	List<Label> labelList = new ArrayList<Label>();

	public Output() {
		super();
		this.tagName = "output";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		setProperty("unit", unit);
	}

	/**
	 * Replaces the list through setProperty, whereas addLabel appends to the current list
	 * directly.
	 */
	public void setLabelList(List<Label> labels) {
		setProperty("labelList", labels);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void addLabel(Label label) {
		this.labelList.add(label);
	}

}
