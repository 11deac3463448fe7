/*
 * Model element tagged "back-rule" that holds a condition expression, dialog, save and
 * execute-mode flags, a back range and follow-up flow settings, and a list of targets. Getters
 * read fields directly and setters route through setProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class BackRule extends BaseMElement{

	/**
	 * The condition may be empty and is validated as an expression.
	 */
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;
	
	boolean dialogEnabled;
	
	boolean saveEnabled;
	
	boolean ignoreExecuteMode;
	
	/**
	 * The allowed values are listed comma-separated, so a value such as "prev-task" passes and
	 * "previous" does not.
	 */
	@ValidateConfig(values = "all,prev-activity,specified,start,prev-task")
	String backRange;
	
	/**
	 * Only the three listed flow modes are accepted by the values check.
	 */
	@ValidateConfig(values = "flowToFront,flowToFrontOrAgain,flowToAgain")
	String thenFlowMode;
	
	boolean thenFlowAgain;
	
	List<To> toList = new ArrayList<To>();
	
	public BackRule(){
		tagName = "back-rule";
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.setProperty("condition", condition);
	}

	public boolean isDialogEnabled() {
		return dialogEnabled;
	}

	public void setDialogEnabled(boolean dialogEnabled) {
		this.setProperty("dialogEnabled", dialogEnabled);
	}

	public boolean isSaveEnabled() {
		return saveEnabled;
	}

	public void setSaveEnabled(boolean saveEnabled) {
		this.setProperty("saveEnabled", saveEnabled);
	}

	public boolean isIgnoreExecuteMode() {
		return ignoreExecuteMode;
	}

	public void setIgnoreExecuteMode(boolean ignoreExecuteMode) {
		this.setProperty("ignoreExecuteMode", ignoreExecuteMode);
	}

	public String getBackRange() {
		return backRange;
	}

	public void setBackRange(String backRange) {
		this.setProperty("backRange", backRange);
	}

	public String getThenFlowMode() {
		return thenFlowMode;
	}

	public void setThenFlowMode(String thenFlowMode) {
		this.setProperty("thenFlowMode", thenFlowMode);
	}

	public boolean isThenFlowAgain() {
		return thenFlowAgain;
	}

	public void setThenFlowAgain(boolean thenFlowAgain) {
		this.setProperty("thenFlowAgain", thenFlowAgain);
	}

	public List<To> getToList() {
		return toList;
	}

	public void setToList(List<To> toList) {
		this.setProperty("toList", toList);
	}
}
