/*
 * Models a join rule and checks it. When the join mode is join, ignoring case, validation collects
 * the distinct units named by the optional entries and reports each repeat. It then requires the
 * parent to be an AndActivity that still has at least one input not marked optional. In any other
 * mode only the annotation checks run.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JoinRule extends BaseMElement {
	@ValidateConfig(allowEmpty = true, isExpr = true)
	String condition;
	@ValidateConfig(values = "join,preempt/i")
	String joinMode;
	String forkActivity;
	/**
	 * Starts empty. Each entry names one unit, and validate counts only the distinct unit values.
	 */
	List<Optional> optionalList = new ArrayList<Optional>();

	public JoinRule() {
		super();
		this.tagName = "join-rule";
	}

	@Override
	public void validate() {
		CommonValidator.validateByAnnotation(this);
		if ("join".equalsIgnoreCase(joinMode)) {
			// Duplicates are reported once per extra occurrence and are not added again, so with
			// optionals A, A, B the second A is flagged and the set ends with two units.
			Set<String> m = new HashSet<String>();
			for(Optional optional : optionalList){
				if(m.contains(optional.getUnit())){
					ModelProblemManager.addProblem(this, "optional", "不允许有重复的环节。", ModelProblem.ERROR);
					continue;
				}
				m.add(optional.getUnit());
			}
			IMElement parent = getParentMElement();
			if(parent instanceof AndActivity){
				AndActivity activity = (AndActivity) parent;
				// Compares counts, not membership: with three inputs and optionals A, B, C both
				// sizes are 3, so an error is raised.
				if(m.size()==activity.getInputList().size()){
					ModelProblemManager.addProblem(this, "optional", "不能将所有的输入都设置为可选输入。", ModelProblem.ERROR);
				}
				
			}else{
				ModelProblemManager.addProblem(this, "", "的父节点必须是and-activity。", ModelProblem.ERROR);
			}
		}
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		setProperty("condition", condition);
	}

	public String getJoinMode() {
		return joinMode;
	}

	public void setJoinMode(String joinMode) {
		setProperty("joinMode", joinMode);
	}

	public List<Optional> getOptionalList() {
		return optionalList;
	}

	public void setOptionalList(List<Optional> optionalList) {
		setProperty("optionalList", optionalList);
	}

	public String getForkActivity() {
		return forkActivity;
	}

	public void setForkActivity(String forkActivity) {
		setProperty("forkActivity", forkActivity);
	}

}
