/*
 * Models a process definition element tagged "process". Its validation combines annotation-driven
 * field checks with two structural rules. The name must match the directory holding its owner
 * file, and a process with any routing or business activity must name existing Place children as
 * its start and end. Most setters pass the value to setProperty under the field's own name, and
 * the getters return the stored fields and lists. After its own checks, validate descends into
 * every child, so problems from the whole element tree are all added through ModelProblemManager.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Template extends Process {

	String process;

	public Template() {
		tagName = "process";
	}

	@Override
	public void validate() {
		// Annotation checks run first over fields marked with @ValidateConfig, such as name and
		// kind; the hand-written rules below only add further problems and never cancel them.
		CommonValidator.validateByAnnotation(this);
		// The directory rule is skipped for a null or blank name, which is left to the required
		// flag on the name field.
		if (name != null && !"".equals(name.trim())) {
			String sFile = getOwnerFile();
			// Example: an owner file /models/OrderReview/review.process has the parent
			// /models/OrderReview. The text after the last separator is "OrderReview". Lowering
			// its first letter and appending "Process" gives "orderReviewProcess", the only name
			// accepted, compared case-sensitively.
			sFile = new File(sFile).getParent();
			String dir = sFile.substring(sFile.lastIndexOf(File.separator) + 1);
			String expectedName = dir.substring(0, 1).toLowerCase() + dir.substring(1) + "Process";
			if (!this.name.equals(expectedName))
				ModelProblemManager.addProblem(this, "name", "流程名称不正确，应该是所在目录名加上后缀“Process”", ModelProblem.ERROR);
		}

		// Only these six activity lists decide whether start and end are checked; a process
		// holding only places, static activities, arcs or other children skips both checks.
		boolean isBizProcess = businessActivityList.size() > 0 || conditionActivityList.size() > 0 || autoActivityList.size() > 0
				|| andActivityList.size() > 0 || xorActivityList.size()> 0 || ifElseActivityList.size() > 0;
		if (isBizProcess) {
			// start must be non-blank and must match, by exact name through findChildByProperty, a
			// child that is a Place. A missing value, an unknown name and a non-Place match each
			// record a separate error on "start".
			if (start != null && !"".equals(start.trim())) {
				IMElement element = findChildByProperty("name", start);
				if (element == null)
					ModelProblemManager.addProblem(this, "start", "流程找不到指定的开始环节(" + start + ")", ModelProblem.ERROR);
				else if (!(element instanceof Place))
					ModelProblemManager.addProblem(this, "start", "流程指定的开始环节不正确", ModelProblem.ERROR);
			} else
				ModelProblemManager.addProblem(this, "start", "流程没有设置开始环节", ModelProblem.ERROR);
			// end follows the same three-way rule as start, with its errors recorded on "end".
			if (end != null && !"".equals(end.trim())) {
				IMElement element = findChildByProperty("name", end);
				if (element == null)
					ModelProblemManager.addProblem(this, "end", "流程找不到指定的结束环节(" + end + ")", ModelProblem.ERROR);
				else if (!(element instanceof Place))
					ModelProblemManager.addProblem(this, "end", "流程指定的结束环节不正确", ModelProblem.ERROR);
			} else
				ModelProblemManager.addProblem(this, "end", "流程没有设置结束环节", ModelProblem.ERROR);
		}

		// Children are validated after this element's own checks, whether or not those found
		// problems, so one call collects problems for the whole tree.
		for (IMElement child : allChild) {
			child.validate();
		}
	}

	/**
	 * getName and setName below override the inherited accessors and work on this field, which is
	 * required and must be a valid name.
	 */
	@ValidateConfig(required = true, isName = true)
	String name;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		setProperty("name", name);
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		setProperty("process", process);
	}

	String start;

	@Override
	public String getStart() {
		return start;
	}

	@Override
	public void setStart(String start) {
		setProperty("start", start);
	}

	String end;

	@Override
	public String getEnd() {
		return end;
	}

	@Override
	public void setEnd(String end) {
		setProperty("end", end);
	}

	/**
	 * allowEmpty lets kind be left unset without a problem.
	 */
	@ValidateConfig(allowEmpty = true, values = ",SYSTEM/i")
	String kind;

	@Override
	public String getKind() {
		return kind;
	}

	@Override
	public void setKind(String kind) {
		setProperty("kind", kind);
	}

	List<Label> labelList = new ArrayList<Label>();

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	@Override
	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	List<Token> tokenList = new ArrayList<Token>();

	@Override
	public List<Token> getTokenList() {
		return tokenList;
	}

	@Override
	public void setTokenList(List<Token> tokenList) {
		setProperty("tokenList", tokenList);
	}

	List<HasAction> hasActionList = new ArrayList<HasAction>();

	@Override
	public List<HasAction> getHasActionList() {
		return hasActionList;
	}

	@Override
	public void setHasActionList(List<HasAction> hasActionList) {
		setProperty("hasActionList", hasActionList);
	}

	List<Listener> listenerList = new ArrayList<Listener>();

	@Override
	public List<Listener> getListenerList() {
		return listenerList;
	}

	@Override
	public void setListenerList(List<Listener> listenerList) {
		setProperty("listenerList", listenerList);
	}

	List<StartRule> startRuleList = new ArrayList<StartRule>();

	@Override
	public List<StartRule> getStartRuleList() {
		return startRuleList;
	}

	@Override
	public void setStartRuleList(List<StartRule> startRuleList) {
		setProperty("startRuleList", startRuleList);
	}

	List<NoticeRule> noticeRuleList = new ArrayList<NoticeRule>();

	@Override
	public List<NoticeRule> getNoticeRuleList() {
		return noticeRuleList;
	}

	@Override
	public void setNoticeRuleList(List<NoticeRule> noticeRuleList) {
		setProperty("noticeRuleList", noticeRuleList);
	}

	/**
	 * start and end must resolve to Place elements, by name among the children.
	 */
	List<Place> placeList = new ArrayList<Place>();

	@Override
	public List<Place> getPlaceList() {
		return placeList;
	}

	@Override
	public void setPlaceList(List<Place> placeList) {
		setProperty("placeList", placeList);
	}

	List<StaticActivity> staticActivityList = new ArrayList<StaticActivity>();

	@Override
	public List<StaticActivity> getStaticActivityList() {
		return staticActivityList;
	}

	@Override
	public void setStaticActivityList(List<StaticActivity> staticActivityList) {
		setProperty("staticActivityList", staticActivityList);
	}

	/**
	 * Each activity list starts as an empty ArrayList, so the size checks in validate work on a
	 * new instance without null checks.
	 */
	List<BusinessActivity> businessActivityList = new ArrayList<BusinessActivity>();

	@Override
	public List<BusinessActivity> getBusinessActivityList() {
		return businessActivityList;
	}

	@Override
	public void setBusinessActivityList(List<BusinessActivity> businessActivityList) {
		setProperty("businessActivityList", businessActivityList);
	}

	List<ConditionActivity> conditionActivityList = new ArrayList<ConditionActivity>();

	@Override
	public List<ConditionActivity> getConditionActivityList() {
		return conditionActivityList;
	}

	@Override
	public void setConditionActivityList(List<ConditionActivity> conditionActivityList) {
		setProperty("conditionActivityList", conditionActivityList);
	}

	List<AutoActivity> autoActivityList = new ArrayList<AutoActivity>();

	@Override
	public List<AutoActivity> getAutoActivityList() {
		return autoActivityList;
	}

	@Override
	public void setAutoActivityList(List<AutoActivity> autoActivityList) {
		setProperty("autoActivityList", autoActivityList);
	}

	List<AndActivity> andActivityList = new ArrayList<AndActivity>();

	@Override
	public List<AndActivity> getAndActivityList() {
		return andActivityList;
	}

	@Override
	public void setAndActivityList(List<AndActivity> andActivityList) {
		setProperty("andActivityList", andActivityList);
	}

	List<XorActivity> xorActivityList = new ArrayList<XorActivity>();

	@Override
	public List<XorActivity> getXorActivityList() {
		return xorActivityList;
	}

	@Override
	public void setXorActivityList(List<XorActivity> xorActivityList) {
		setProperty("xorActivityList", xorActivityList);
	}

	List<IfElseActivity> ifElseActivityList = new ArrayList<IfElseActivity>();

	@Override
	public List<IfElseActivity> getIfElseActivityList() {
		return ifElseActivityList;
	}

	@Override
	public void setIfElseActivityList(List<IfElseActivity> ifElseActivityList) {
		setProperty("ifElseActivityList", ifElseActivityList);
	}

	List<Arc> arcList = new ArrayList<Arc>();

	@Override
	public List<Arc> getArcList() {
		return arcList;
	}

	@Override
	public void setArcList(List<Arc> arcList) {
		setProperty("arcList", arcList);
	}

	List<AutoAction> autoActionList = new ArrayList<AutoAction>();

	@Override
	public List<AutoAction> getAutoActionList() {
		return autoActionList;
	}

	@Override
	public void setAutoActionList(List<AutoAction> autoActionList) {
		this.autoActionList = autoActionList;
	}

}
