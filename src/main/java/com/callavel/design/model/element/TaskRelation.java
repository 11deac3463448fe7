/*
 * One item of a task-relation value: a relation name and a text expression. getName and setName
 * act on the relation field, so the relation also serves as this element's name. validate checks
 * that the relation exists in the SA_Task concept and then validates the children.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.Model;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;

public class TaskRelation extends BaseMElement {
	
	@ValidateConfig(required=true, unique="true/error")
	String relation;
	
	@ValidateConfig(isExpr=true)
	String text;

	public TaskRelation() {
		super();
		tagName = "item";
	}

	@Override
	public void validate() {
		// The SA_Task check runs only when the annotation checks return true. If the model or the
		// SA_Task concept cannot be found, no relation problem is added, and the children are
		// validated in every case.
		if (CommonValidator.validateByAnnotation(this)) {
			Model model = CommonValidator.getModel(null, this);
			if (model != null) {
				Concept taskCon = model.findConcept("SA_Task");
				if (taskCon != null) {
					if (taskCon.getHasRelation(this.relation) == null)
						ModelProblemManager
								.addProblem(this, "relation",
										"非法的relation, 只能是概念SA_Task中存在的relation.",
										ModelProblem.ERROR);
				}
			}
		}
		for (IMElement ele : allChild) {
			ele.validate();
		}
	}

	public String getName() {
		return relation;
	}

	public void setName(String relation) {
		setProperty("relation", relation);
	}

	public String getText() {
		return text;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		setProperty("relation", relation);
	}

	public void setText(String text) {
		setProperty("text", text);
	}
}
