/*
 * Model element tagged "execute-rule" that bundles an optional condition expression, an
 * ExecutorRange, a TaskRelationValue and a task assignment mode. Every setter passes its value to
 * setProperty under the field's own name instead of writing the field, so the getters return
 * whatever that call stores.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class ExecuteRule extends BaseMElement {

	@ValidateConfig(isExpr=true,allowEmpty=true)
	String condition;
	ExecutorRange executorRange;
	TaskRelationValue taskRelationValue;
	/**
	 * The annotation limits the mode to the two listed values, together or singleness.
	 */
	@ValidateConfig(values="together,singleness")
	String taskAssignMode;// together,singleness
	
	public ExecuteRule() {
		super();
		this.tagName="execute-rule";
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		setProperty("condition",condition);
	}
	public String getTaskAssignMode() {
		return taskAssignMode;
	}
	public void setTaskAssignMode(String taskAssignMode) {
		setProperty("taskAssignMode",taskAssignMode);
	}
	public ExecutorRange getExecutorRange() {
		return executorRange;
	}
	public void setExecutorRange(ExecutorRange executorRange) {
		setProperty("executorRange",executorRange);
	}
	public TaskRelationValue getTaskRelationValue() {
		return taskRelationValue;
	}
	public void setTaskRelationValue(TaskRelationValue taskRelationValue) {
		setProperty("taskRelationValue",taskRelationValue);
	}
	
}
