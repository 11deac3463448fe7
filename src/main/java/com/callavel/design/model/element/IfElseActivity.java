/*
 * Model element tagged "if-else-activity" that names a branching step, takes Input children and an
 * optional condition expression, and is marked to need both a FalseOutput and a TrueOutput, with
 * labels and listeners alongside. Each setter, lists included, hands its value to setProperty
 * under the field's own name.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class IfElseActivity extends BaseMElement {

	/**
	 * The name is required, checked as a name and marked unique with the setting "true/error".
	 */
	@ValidateConfig(required=true,isName=true,unique="true/error")
	String name;
	List<Input> inputList = new ArrayList<Input>();
	
	/**
	 * Both outputs are marked notNull, so the element is expected to carry a false branch and a
	 * true branch.
	 */
	@ValidateConfig(notNull=true)
	FalseOutput falseOutput;
	@ValidateConfig(notNull=true)
	TrueOutput trueOutput;
	List<Label> labelList = new ArrayList<Label>();
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;
	/**
	 * All lists start empty rather than null.
	 */
	List<Listener> listenerList = new ArrayList<Listener>();
	
	public IfElseActivity() {
		super();
		this.tagName="if-else-activity";
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		setProperty("condition",condition);
	}
	public List<Label> getLabelList() {
		return labelList;
	}
	public void setLabelList(List<Label> labelList) {
		setProperty("labelList",labelList);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		setProperty("name",name);
	}
	public List<Input> getInputList() {
		return inputList;
	}
	public void setInputList(List<Input> inputList) {
		setProperty("inputList",inputList);
	}
	public FalseOutput getFalseOutput() {
		return falseOutput;
	}
	public void setFalseOutput(FalseOutput falseOutput) {
		setProperty("falseOutput",falseOutput);
	}
	public TrueOutput getTrueOutput() {
		return trueOutput;
	}
	public void setTrueOutput(TrueOutput trueOutput) {
		setProperty("trueOutput",trueOutput);
	}
	public List<Listener> getListenerList() {
		return listenerList;
	}
	public void setListenerList(List<Listener> listenerList) {
		setProperty("listenerList",listenerList);
	}
	
}
