/*
 * Models a "true-output" element with a required valid name, a required reference to a "unit", and
 * a list of labels.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class TrueOutput extends BaseMElement {

	public TrueOutput() {
		tagName = "true-output";
	}

	@ValidateConfig(required = true, isName = true)
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	@ValidateConfig(required = true, refType = "unit")
	String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		setProperty("unit", unit);
	}

	/**
	 * Starts empty. addLabel appends directly to this list, while setLabelList passes the new list
	 * to setProperty.
	 */
	List<Label> labelList = new ArrayList<Label>();

	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void addLabel(Label label) {
		this.labelList.add(label);
	}

}
