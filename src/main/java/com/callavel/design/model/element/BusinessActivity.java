/*
 * Models a "business-activity" element: a named activity with an optional reference, a condition
 * expression and many child lists such as labels, actions, listeners, inputs, outputs and several
 * kinds of rule. Every setter routes through setProperty, so the owner document can veto or
 * observe the change, and the same-named field is written reflectively. The list fields are what
 * BaseMElement.addChild finds when it appends a child by type, e.g. an AdvanceRule goes into
 * advanceRuleList via getAdvanceRuleList.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends StaticActivity {

	public BusinessActivity() {
		this.tagName = "business-activity";
	}
	/**
	 * Checked by CommonValidator.validateByAnnotation during validate: required, treated as a
	 * name, and subject to the "true/error" uniqueness setting.
	 */
	@ValidateConfig(required=true,isName=true,unique="true/error")
	String name;
	
	String ref;
	
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;

	/**
	 * Returned by getLabelList, so the inherited locale and language label lookups search this
	 * list.
	 */
	List<Label> labelList = new ArrayList<Label>();

	List<HasAction> hasActionList = new ArrayList<HasAction>();

	List<Listener> listenerList = new ArrayList<Listener>();

	List<Input> inputList = new ArrayList<Input>();

	List<Output> outputList = new ArrayList<Output>();

	List<AutoAction> autoActionList = new ArrayList<AutoAction>();

	List<ExecuteRule> executeRuleList = new ArrayList<ExecuteRule>();

	List<AdvanceRule> advanceRuleList = new ArrayList<AdvanceRule>();

	List<BackRule> backRuleList = new ArrayList<BackRule>();

	List<NoticeRule> noticeRuleList = new ArrayList<NoticeRule>();

	List<TransferRule> transferRuleList = new ArrayList<TransferRule>();

	/**
	 * name is declared on this class, so getProperty("name") and setProperty("name") on a
	 * BusinessActivity resolve to this field.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		setProperty("name", name);
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		setProperty("ref", ref);
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		setProperty("condition", condition);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	/**
	 * Replacing a whole list goes through setProperty, so the field takes the caller's list, and
	 * the children of the old list stay in allChild.
	 */
	@Override
	public void setLabelList(List<Label> labelList) {
		setProperty("labelList",labelList);
	}
	@Override
	public List<HasAction> getHasActionList() {
		return hasActionList;
	}

	@Override
	public void setHasActionList(List<HasAction> hasActionList) {
		setProperty("hasActionList", hasActionList);
	}

	@Override
	public List<Listener> getListenerList() {
		return listenerList;
	}

	@Override
	public void setListenerList(List<Listener> listenerList) {
		setProperty("listenerList", listenerList);
	}

	public List<Input> getInputList() {
		return inputList;
	}

	public void setInputList(List<Input> inputList) {
		setProperty("inputList", inputList);
	}

	public List<Output> getOutputList() {
		return outputList;
	}

	public void setOutputList(List<Output> outputList) {
		setProperty("outputList", outputList);
	}

	@Override
	public List<AutoAction> getAutoActionList() {
		return autoActionList;
	}

	@Override
	public void setAutoActionList(List<AutoAction> autoActionList) {
		setProperty("autoActionList", autoActionList);
	}

	public List<ExecuteRule> getExecuteRuleList() {
		return executeRuleList;
	}

	public void setExecuteRuleList(List<ExecuteRule> executeRuleList) {
		setProperty("executeRuleList", executeRuleList);
	}

	public List<AdvanceRule> getAdvanceRuleList() {
		return advanceRuleList;
	}

	public void setAdvanceRuleList(List<AdvanceRule> advanceRuleList) {
		setProperty("advanceRuleList", advanceRuleList);
	}

	public List<BackRule> getBackRuleList() {
		return backRuleList;
	}

	public void setBackRuleList(List<BackRule> backRuleList) {
		setProperty("backRuleList", backRuleList);
	}

	public List<NoticeRule> getNoticeRuleList() {
		return noticeRuleList;
	}

	public void setNoticeRuleList(List<NoticeRule> noticeRuleList) {
		setProperty("noticeRuleList", noticeRuleList);
	}

	public List<TransferRule> getTransferRuleList() {
		return transferRuleList;
	}

	public void setTransferRuleList(List<TransferRule> transferRuleList) {
		setProperty("transferRuleList", transferRuleList);
	}

}
