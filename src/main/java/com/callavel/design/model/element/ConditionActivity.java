/*
 * Models a "condition-activity" element: a named activity with an optional condition expression,
 * labels, actions, listeners, inputs, outputs and automatic actions. Each setter passes through
 * setProperty, so the owner document can veto or observe the change before the same-named field is
 * written reflectively.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class ConditionActivity extends BaseMElement {
	public ConditionActivity() {
		tagName = "condition-activity";
	}

	/**
	 * Read by CommonValidator: the condition may be empty but is checked as an expression.
	 */
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;

	List<Input> inputList = new ArrayList<Input>();

	List<Output> outputList = new ArrayList<Output>();

	List<AutoAction> autoActionList = new ArrayList<AutoAction>();
	
	@ValidateConfig(required=true,isName=true,unique="true/error")
	String name;

	List<Label> labelList = new ArrayList<Label>();

	List<HasAction> hasActionList = new ArrayList<HasAction>();

	List<Listener> listenerList = new ArrayList<Listener>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	/**
	 * Overriding getLabelList lets the inherited label lookups search this element's labels.
	 */
	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	public List<HasAction> getHasActionList() {
		return hasActionList;
	}

	public void setHasActionList(List<HasAction> hasActionList) {
		setProperty("hasActionList", hasActionList);
	}

	public List<Listener> getListenerList() {
		return listenerList;
	}

	public void setListenerList(List<Listener> listenerList) {
		setProperty("listenerList", listenerList);
	}
	
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		setProperty("condition", condition);
	}

	public List<Input> getInputList() {
		return inputList;
	}

	public void setInputList(List<Input> inputList) {
		setProperty("inputList",inputList);
	}

	public List<Output> getOutputList() {
		return outputList;
	}

	public void setOutputList(List<Output> outputList) {
		setProperty("outputList",outputList);
	}

	public List<AutoAction> getAutoActionList() {
		return autoActionList;
	}

	public void setAutoActionList(List<AutoAction> autoActionList) {
		setProperty("autoActionList",autoActionList);
	}

}
