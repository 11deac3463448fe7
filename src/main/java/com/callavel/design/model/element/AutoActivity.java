/*
 * Model element tagged "auto-activity" with a required unique name, an optional condition
 * expression, and child lists for inputs, outputs, auto actions, labels, has-action entries and
 * listeners. Getters return the live lists and setters route through setProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class AutoActivity extends BaseMElement{
	
	/**
	 * The condition may be empty and is validated as an expression.
	 */
	@ValidateConfig(allowEmpty = true, isExpr = true)
	String condition;
	
	List<Input> inputList = new ArrayList<Input>();
	
	List<Output> outputList = new ArrayList<Output>();
	
	List<AutoAction> autoActionList = new ArrayList<AutoAction>();
	
	/**
	 * The unique value "true/error" is passed unchanged to the annotation validator, alongside the
	 * required and name checks.
	 */
	@ValidateConfig(required = true, isName = true, unique="true/error")
	String name;

	List<Label> labelList = new ArrayList<Label>();
	
	List<HasAction> hasActionList = new ArrayList<HasAction>();
	
	List<Listener> listenerList = new ArrayList<Listener>();

	public AutoActivity(){
		tagName = "auto-activity";
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.setProperty("name", name);
	}
	
	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.setProperty("labelList", labelList);
	}
	
	public List<HasAction> getHasActionList() {
		return hasActionList;
	}

	public void setHasActionList(List<HasAction> hasActionList) {
		this.setProperty("hasActionList", hasActionList);
	}

	public List<Listener> getListenerList() {
		return listenerList;
	}

	public void setListenerList(List<Listener> listenerList) {
		this.setProperty("listenerList", listenerList);
	}
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.setProperty("condition", condition);
	}

	public List<Input> getInputList() {
		return inputList;
	}

	public void setInputList(List<Input> inputList) {
		this.setProperty("inputList", inputList);;
	}

	public List<Output> getOutputList() {
		return outputList;
	}

	public void setOutputList(List<Output> outputList) {
		this.setProperty("outputList", outputList);
	}

	public List<AutoAction> getAutoActionList() {
		return autoActionList;
	}

	public void setAutoActionList(List<AutoAction> autoActionList) {
		this.setProperty("autoActionList", autoActionList);
	}
}
