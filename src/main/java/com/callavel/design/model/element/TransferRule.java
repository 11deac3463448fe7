/*
 * Models a "transfer-rule" element that groups an optional condition expression, two boolean
 * switches, a task assignment mode, an executor range and a task relation value. Validation comes
 * only from field annotations: condition may be empty but is otherwise checked as an expression,
 * and taskAssignMode is limited to "together" or "singleness".
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class TransferRule extends BaseMElement {

	public TransferRule() {
		tagName = "transfer-rule";
	}

	@ValidateConfig(allowEmpty = true, isExpr = true)
	String condition;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		setProperty("condition", condition);
	}

	/**
	 * Like saveEnabled, this primitive flag is false until it is set.
	 */
	boolean dialogEnabled;

	public boolean isDialogEnabled() {
		return dialogEnabled;
	}

	public void setDialogEnabled(boolean dialogEnabled) {
		setProperty("dialogEnabled", dialogEnabled);
	}

	boolean saveEnabled;

	public boolean isSaveEnabled() {
		return saveEnabled;
	}

	public void setSaveEnabled(boolean saveEnabled) {
		setProperty("saveEnabled", saveEnabled);
	}

	@ValidateConfig(values = "together,singleness")
	String taskAssignMode;

	public String getTaskAssignMode() {
		return taskAssignMode;
	}

	public void setTaskAssignMode(String taskAssignMode) {
		setProperty("taskAssignMode", taskAssignMode);
	}

	ExecutorRange executorRange;

	public ExecutorRange getExecutorRange() {
		return executorRange;
	}

	public void setExecutorRange(ExecutorRange executorRange) {
		this.executorRange = executorRange;
	}
	
	TaskRelationValue taskRelationValue;

	public TaskRelationValue getTaskRelationValue() {
		return taskRelationValue;
	}

	public void setTaskRelationValue(TaskRelationValue taskRelationValue) {
		setProperty("taskRelationValue", taskRelationValue);
	}
	
}
