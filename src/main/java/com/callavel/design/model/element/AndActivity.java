/*
 * Model element tagged "and-activity" with a required unique name, an optional condition
 * expression, and child lists for labels, inputs, outputs, fork rules, join rules and listeners.
 * Getters return the live lists, and setters pass the new value to setProperty instead of
 * assigning the field.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class AndActivity extends BaseMElement{
	
	/**
	 * The unique setting is the string "true/error", handed as-is to the annotation-driven
	 * validation along with the required and name checks.
	 */
	@ValidateConfig(required = true, isName = true, unique="true/error")
	String name;
	
	/**
	 * The condition may be empty and is validated as an expression.
	 */
	@ValidateConfig(allowEmpty = true, isExpr = true)
	String condition;
	
	List<Label> labelList = new ArrayList<Label>();
	
	List<Input> inputList = new ArrayList<Input>();
	
	List<Output> outputList = new ArrayList<Output>();
	
	List<ForkRule> forkRuleList = new ArrayList<ForkRule>();
	
	List<JoinRule> joinRuleList = new ArrayList<JoinRule>();
	
	List<Listener> listenerList = new ArrayList<Listener>();
	
	public AndActivity(){
		tagName = "and-activity";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.setProperty("name", name);
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.setProperty("condition", condition);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.setProperty("labelList", labelList);
	}

	public List<Input> getInputList() {
		return inputList;
	}

	public void setInputList(List<Input> inputList) {
		this.setProperty("inputList", inputList);
	}

	public List<Output> getOutputList() {
		return outputList;
	}

	public void setOutputList(List<Output> outputList) {
		this.setProperty("outputList", outputList);
	}

	public List<ForkRule> getForkRuleList() {
		return forkRuleList;
	}

	public void setForkRuleList(List<ForkRule> forkRuleList) {
		this.setProperty("forkRuleList", forkRuleList);
	}

	public List<JoinRule> getJoinRuleList() {
		return joinRuleList;
	}

	public void setJoinRuleList(List<JoinRule> joinRuleList) {
		this.setProperty("joinRuleList", joinRuleList);
	}

	public List<Listener> getListenerList() {
		return listenerList;
	}

	public void setListenerList(List<Listener> listenerList) {
		this.setProperty("listenerList", listenerList);
	}	
}
