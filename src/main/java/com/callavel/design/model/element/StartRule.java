/*
 * Model element for a start-rule tag. It holds an optional condition expression and an optional
 * TaskRelationValue; setters go through setProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class StartRule extends BaseMElement {
	
	@ValidateConfig(allowEmpty=true,isExpr=true)
	String condition;
	
	TaskRelationValue taskRelationValue;
	
	public StartRule(){
		tagName="start-rule";
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		setProperty("condition", condition);
	}

	public TaskRelationValue getTaskRelationValue() {
		return taskRelationValue;
	}
	
	public void setTaskRelationValue(TaskRelationValue taskRelationValue) {
		setProperty("taskRelationValue", taskRelationValue);
	}
}
