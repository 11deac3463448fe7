/*
 * Model element tagged "arc" linking two units by name; both ends are required and validated as
 * references of type "unit".
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Arc extends BaseMElement{
	
	@ValidateConfig(required = true, isName = true)
	String   name;
	
	@ValidateConfig(required = true, refType = "unit")
	String   from;
	
	@ValidateConfig(required = true, refType = "unit")
	String   to;
	
	List<Label> labelList = new ArrayList<Label>();
	
	public Arc(){
		tagName = "arc";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.setProperty("name", name);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.setProperty("from", from);
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.setProperty("to", to);
	}

	public void setLabelList(List<Label> labelList) {
		this.setProperty("labelList", labelList);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}
	
	/**
	 * Appends directly to the list, bypassing setProperty.
	 */
	public void addLabel(Label label){
		labelList.add(label);
	}	
}
