/*
 * Model element tagged "advance-rule" that holds a condition expression, several behaviour flags,
 * wait and join modes, a customized type, a fork activity reference and a list of targets. Each
 * getter reads its field directly, while each setter goes through setProperty instead of assigning
 * the field.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class AdvanceRule extends BaseMElement{
	
	/**
	 * The condition may be an empty string and is validated as an expression.
	 */
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;
	
	boolean dialogEnabled;
	
	boolean saveEnabled;
	
	boolean jumpEnabled;
	
	boolean customizedEnabled;
	
	boolean ignoreExecuteMode;

	boolean taskWait;
	
	boolean taskJoin;

	String taskWaitMode;
	
	String taskJoinMode;
	
	String customizedType;
	
	/**
	 * The fork activity is checked by the validator as a reference of type "ACTIVITY", but it is
	 * not required.
	 */
	@ValidateConfig(refType = "ACTIVITY")
	String forkActivity;
	
	/**
	 * Target elements of the rule, starting empty.
	 */
	List<To> toList = new ArrayList<To>();

	
	public String getTaskWaitMode() {
		return taskWaitMode;
	}

	public void setTaskWaitMode(String taskWaitMode) {
		this.setProperty("taskWaitMode", taskWaitMode);
	}

	public String getTaskJoinMode() {
		return taskJoinMode;
	}

	public void setTaskJoinMode(String taskJoinMode) {
		this.setProperty("taskJoinMode", taskJoinMode);
	}

	/**
	 * The tag name set here ties the instance to its "advance-rule" element.
	 */
	public AdvanceRule(){
		tagName = "advance-rule";
	}

	public String getCustomizedType() {
		return customizedType;
	}

	public void setCustomizedType(String customizedType) {
		this.setProperty("customizedType", customizedType);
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

	public boolean isJumpEnabled() {
		return jumpEnabled;
	}

	public void setJumpEnabled(boolean jumpEnabled) {
		this.setProperty("jumpEnabled", jumpEnabled);
	}

	public boolean isCustomizedEnabled() {
		return customizedEnabled;
	}

	public void setCustomizedEnabled(boolean customizedEnabled) {
		this.setProperty("customizedEnabled", customizedEnabled);
	}

	public boolean isIgnoreExecuteMode() {
		return ignoreExecuteMode;
	}

	public void setIgnoreExecuteMode(boolean ignoreExecuteMode) {
		this.setProperty("ignoreExecuteMode", ignoreExecuteMode);
	}

	public boolean isTaskWait() {
		return taskWait;
	}

	public void setTaskWait(boolean taskWait) {
		this.setProperty("taskWait", taskWait);
	}

	public boolean isTaskJoin() {
		return taskJoin;
	}

	public void setTaskJoin(boolean taskJoin) {
		this.setProperty("taskJoin", taskJoin);
	}

	public String getForkActivity() {
		return forkActivity;
	}

	public void setForkActivity(String forkActivity) {
		this.setProperty("forkActivity", forkActivity);
	}

	public List<To> getToList() {
		return toList;
	}

	public void setToList(List<To> toList) {
		this.setProperty("toList", toList);
	}
}
