/*
 * Model element tagged "fork-rule" holding an optional condition expression, a list of nested
 * ForkRule elements and a list of Optional children.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class ForkRule extends BaseMElement {

	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;
	List<ForkRule> forkRuleList = new ArrayList<ForkRule>();
	List<Optional> optionalList = new ArrayList<Optional>();
	
	public ForkRule() {
		super();
		this.tagName="fork-rule";
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		setProperty("condition",condition);
	}
	public List<ForkRule> getForkRuleList() {
		return forkRuleList;
	}
	public void setForkRuleList(List<ForkRule> forkRuleList) {
		setProperty("forkRuleList",forkRuleList);
	}
	public List<Optional> getOptionalList() {
		return optionalList;
	}
	/**
	 * This setter replaces the list reference directly, whereas the condition and nested-rule
	 * setters go through setProperty.
	 */
	public void setOptionalList(List<Optional> optionalList) {
		this.optionalList = optionalList;
	}
	
}
