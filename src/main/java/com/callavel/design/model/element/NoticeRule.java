/*
 * Models a notice rule: an optional condition expression, dialog and save flags, a target unit
 * reference, a task assignment mode of together or singleness, a list of occasions, an executor
 * range and a task relation value. Each setter writes through setProperty under the field's own
 * name. No validate override is declared here, so validation is inherited.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class NoticeRule extends BaseMElement {

	@ValidateConfig(allowEmpty = true, isExpr = true)
	String condition;
	boolean dialogEnabled;
	boolean saveEnabled;
	@ValidateConfig(refType = "unit")
	String whenToUnit;
	@ValidateConfig(values = "together,singleness")
	String taskAssignMode;
	/**
	 * Starts as an empty list, while executorRange and taskRelationValue start as null until set.
	 */
	List<Occasion> occasionList = new ArrayList<Occasion>();
	ExecutorRange executorRange;
	TaskRelationValue taskRelationValue;

	public NoticeRule() {
		super();
		this.tagName="notice-rule";
	}

	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		setProperty("condition", condition);
	}
	public boolean isDialogEnabled() {
		return dialogEnabled;
	}
	public void setDialogEnabled(boolean dialogEnabled) {
		setProperty("dialogEnabled", dialogEnabled);
	}
	public boolean isSaveEnabled() {
		return saveEnabled;
	}
	public void setSaveEnabled(boolean saveEnabled) {
		setProperty("saveEnabled", saveEnabled);
	}
	public String getTaskAssignMode() {
		return taskAssignMode;
	}
	public void setTaskAssignMode(String taskAssignMode) {
		setProperty("taskAssignMode", taskAssignMode);
	}
	public List<Occasion> getOccasionList() {
		return occasionList;
	}
	public void setOccasionList(List<Occasion> occasionList) {
		setProperty("occasionList", occasionList);
	}
	public TaskRelationValue getTaskRelationValue() {
		return taskRelationValue;
	}
	public void setTaskRelationValue(TaskRelationValue taskRelationValue) {
		setProperty("taskRelationValue", taskRelationValue);
	}
	public ExecutorRange getExecutorRange() {
		return executorRange;
	}
	/**
	 * The parameter name differs, but the value is stored under executorRange.
	 */
	public void setExecutorRange(ExecutorRange specifyExecutor) {
		setProperty("executorRange", specifyExecutor);
	}
	public String getWhenToUnit() {
		return whenToUnit;
	}
	public void setWhenToUnit(String whenToUnit) {
		setProperty("whenToUnit", whenToUnit);
	}
}
