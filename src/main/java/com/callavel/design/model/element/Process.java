/*
 * Models a process element (tag "process") that holds places, several kinds of activity, arcs,
 * tokens, actions, listeners, rules and labels. validate runs the annotation checks first. It then
 * requires the name to follow from the directory of the owning file. Only when at least one
 * business, condition, auto, and, xor or if-else activity is present does it require start and end
 * to name Place children. Every check reports through ModelProblemManager.addProblem and then
 * carries on. Children are validated after the process's own checks.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 流程
public class Process extends BaseMElement {
	/**
	 * Beyond the annotation rules, validate also requires the name to match the directory that
	 * holds the owning file.
	 */
	@ValidateConfig(required = true, isName = true)
	String name; // 名称
	/**
	 * start and end hold the names of Place children. They are resolved with findChildByProperty
	 * during validation.
	 */
	String start; // 开始环节
	String end; // 结束环节
	@ValidateConfig(allowEmpty = true, values = ",SYSTEM/i")
	String kind;

	// 标签集合
	List<Label> labelList = new ArrayList<>();

	// 令牌集合
	List<Token> tokenList = new ArrayList<>();

	// 拥有的动作集合
	List<HasAction> hasActionList = new ArrayList<>();

	// 监听器集合
	List<Listener> listenerList = new ArrayList<>();

	// 启动规则集合
	List<StartRule> startRuleList = new ArrayList<>();

	// 通知规则集合
	List<NoticeRule> noticeRuleList = new ArrayList<>();

	// 环节集合
	List<Place> placeList = new ArrayList<Place>();

	// 静态活动集合
	List<StaticActivity> staticActivityList = new ArrayList<StaticActivity>();

	// 业务活动集合
	List<BusinessActivity> businessActivityList = new ArrayList<BusinessActivity>();

	// 条件活动集合
	List<ConditionActivity> conditionActivityList = new ArrayList<>();

	// 自动活动集合
	List<AutoActivity> autoActivityList = new ArrayList<>();

	// 与活动集合
	List<AndActivity> andActivityList = new ArrayList<>();

	// 异或活动集合
	List<XorActivity> xorActivityList = new ArrayList<>();

	// 异或分支活动集合
	List<IfElseActivity> ifElseActivityList = new ArrayList<>();

	// 弧集合
	List<Arc> arcList = new ArrayList<Arc>();

	/**
	 * Its setter assigns the field directly, while most list setters here go through setProperty.
	 */
	List<AutoAction> autoActionList = new ArrayList<AutoAction>();

	public Process() {
		this.tagName = "process";
	}

	@Override
	public void validate() {
		// Annotation problems are recorded, and validation continues with the checks below.
		CommonValidator.validateByAnnotation(this);

		// 验证名称
		if (name != null && !"".equals(name.trim())) {
			// A null or blank name skips the directory check and leaves the required-name report
			// to the annotation check.
			String ownerFileName = this.getOwnerFile();
			// getParent gives the directory that holds the owner file. The substring after the
			// last File.separator keeps only that directory's own name.
			String dirName = new File(ownerFileName).getParent();
			dirName = dirName.substring(dirName.lastIndexOf(File.separator) + 1);
			// Only the first character is lowercased. For example, a file in directory "Order"
			// expects "orderProcess", and one in "OrderItem" expects "orderItemProcess".
			String expectedName = dirName.substring(0, 1).toLowerCase() + dirName.substring(1) + "Process";
			// The comparison uses equals, so it is case-sensitive.
			if (!this.name.equals(expectedName)) {
				ModelProblemManager.addProblem(this, "name", "流程名称不正确，应该是所在目录名加上后缀“Process”", ModelProblem.ERROR);
			}

		}

		// Static activities and places do not count here. A process with only static activities,
		// or with none at all, skips the start and end checks entirely.
		boolean hasActivity = (businessActivityList.size() > 0 || conditionActivityList.size() > 0 || autoActivityList.size() > 0
				|| andActivityList.size() > 0 || xorActivityList.size() > 0 || ifElseActivityList.size() > 0);
		if (hasActivity) {
			// 验证开始环节
			if (this.start != null && !"".equals(start.trim())) {
				// If no child has this name, a not-found problem is reported. If a child is found
				// but it is not a Place, a different problem is reported.
				IMElement e = this.findChildByProperty("name", this.start);
				if (e == null) {
					ModelProblemManager.addProblem(this, "start", "流程找不到指定的开始环节(" + this.start + ")", ModelProblem.ERROR);
				} else if (!(e instanceof Place)) {
					ModelProblemManager.addProblem(this, "start", "流程指定的开始环节不正确", ModelProblem.ERROR);
				}
			} else {
				// A null start and a whitespace-only start are both reported as unset.
				ModelProblemManager.addProblem(this, "start", "流程没有设置开始环节", ModelProblem.ERROR);
			}
			// 验证结束环节
			if (this.end != null && !"".equals(end.trim())) {
				// End follows the same rules as start: it must be set, found among the children,
				// and be a Place.
				IMElement e = this.findChildByProperty("name", this.end);
				if (e == null) {
					ModelProblemManager.addProblem(this, "end", "流程找不到指定的结束环节(" + this.end + ")", ModelProblem.ERROR);
				} else if (!(e instanceof Place)) {
					ModelProblemManager.addProblem(this, "end", "流程指定的结束环节不正确", ModelProblem.ERROR);
				}
			} else {
				ModelProblemManager.addProblem(this, "end", "流程没有设置结束环节", ModelProblem.ERROR);
			}
		}

		// 验证子元素
		for (IMElement element : this.allChild) {
			// Child elements are validated only after the process's own problems have been
			// recorded.
			element.validate();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Setters pass the field name to setProperty instead of assigning the field.
		this.setProperty("name", name);
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.setProperty("start", start);
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.setProperty("end", end);
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.setProperty("kind", kind);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.setProperty("labelList", labelList);
	}

	public List<Token> getTokenList() {
		return tokenList;
	}

	public void setTokenList(List<Token> tokenList) {
		this.setProperty("tokenList", tokenList);
	}

	public List<HasAction> getHasActionList() {
		return hasActionList;
	}

	public void setHasActionList(List<HasAction> hasActionList) {
		this.setProperty("hasActionList", hasActionList);
	}

	public List<Listener> getListenerList() {
		return listenerList;
	}

	public void setListenerList(List<Listener> listenerList) {
		this.setProperty("listenerList", listenerList);
	}

	public List<StartRule> getStartRuleList() {
		return startRuleList;
	}

	public void setStartRuleList(List<StartRule> startRuleList) {
		this.setProperty("startRuleList", startRuleList);
	}

	public List<NoticeRule> getNoticeRuleList() {
		return noticeRuleList;
	}

	public void setNoticeRuleList(List<NoticeRule> noticeRuleList) {
		this.setProperty("noticeRuleList", noticeRuleList);
	}

	public List<Place> getPlaceList() {
		return placeList;
	}

	public void setPlaceList(List<Place> placeList) {
		this.setProperty("placeList", placeList);
	}

	public List<StaticActivity> getStaticActivityList() {
		return staticActivityList;
	}

	public void setStaticActivityList(List<StaticActivity> staticActivityList) {
		this.setProperty("staticActivityList", staticActivityList);
	}

	public List<BusinessActivity> getBusinessActivityList() {
		return businessActivityList;
	}

	public void setBusinessActivityList(List<BusinessActivity> businessActivityList) {
		this.setProperty("businessActivityList", businessActivityList);
	}

	public List<ConditionActivity> getConditionActivityList() {
		return conditionActivityList;
	}

	public void setConditionActivityList(List<ConditionActivity> conditionActivityList) {
		this.setProperty("conditionActivityList", conditionActivityList);
	}

	public List<AutoActivity> getAutoActivityList() {
		return autoActivityList;
	}

	public void setAutoActivityList(List<AutoActivity> autoActivityList) {
		this.setProperty("autoActivityList", autoActivityList);
	}

	public List<AndActivity> getAndActivityList() {
		return andActivityList;
	}

	public void setAndActivityList(List<AndActivity> andActivityList) {
		this.setProperty("andActivityList", andActivityList);
	}

	public List<XorActivity> getXorActivityList() {
		return xorActivityList;
	}

	public void setXorActivityList(List<XorActivity> xorActivityList) {
		this.setProperty("xorActivityList", xorActivityList);
	}

	public List<IfElseActivity> getIfElseActivityList() {
		return ifElseActivityList;
	}

	public void setIfElseActivityList(List<IfElseActivity> ifElseActivityList) {
		this.setProperty("ifElseActivityList", ifElseActivityList);
	}

	public List<Arc> getArcList() {
		return arcList;
	}

	public void setArcList(List<Arc> arcList) {
		this.setProperty("arcList", arcList);
	}

	public List<AutoAction> getAutoActionList() {
		return autoActionList;
	}

	public void setAutoActionList(List<AutoAction> autoActionList) {
		// Assigned directly, without setProperty.
		this.autoActionList = autoActionList;
	}

}
