/*
 * Model element tagged "executor-range" holding a range expression, a default expression and a
 * list of Kind children. Both expressions are marked required but may be empty, and the kind list
 * starts empty rather than null.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class ExecutorRange extends BaseMElement {

	@ValidateConfig(required=true,allowEmpty=true,isExpr=true)
	String rangeExpr;
	@ValidateConfig(required=true,allowEmpty=true,isExpr=true)
	String defaultExpr;
	List<Kind> kindList = new ArrayList<Kind>();
	public ExecutorRange() {
		super();
		this.tagName="executor-range";
	}
	public String getRangeExpr() {
		return rangeExpr;
	}
	public void setRangeExpr(String rangeExpr) {
		setProperty("rangeExpr",rangeExpr);
	}
	public String getDefaultExpr() {
		return defaultExpr;
	}
	public void setDefaultExpr(String defaultExpr) {
		setProperty("defaultExpr",defaultExpr);
	}
	/**
	 * Returns the held list itself, so a caller that adds to it changes this element.
	 */
	public List<Kind> getKindList() {
		return this.kindList;
	}
	public void setKindList(List<Kind> kindList){
		setProperty("kindList",kindList);
	}
}
