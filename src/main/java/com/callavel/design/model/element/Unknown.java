/*
 * Stands for an element whose tag is not recognised. setTagName replaces the default tag, and
 * validate only records a warning that names the current tag.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;

public class Unknown extends BaseMElement {

	public Unknown() {
		tagName = "unkown";
	}

	@Override
	public void validate() {
		ModelProblemManager.addProblem(this, null, "未知元素: " + tagName, ModelProblem.WARNING);
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public String getTagName() {
		return this.tagName;
	}

}
