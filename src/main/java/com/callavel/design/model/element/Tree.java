/*
 * Models a "tree" element holding a path relation and a path separator string. The path relation
 * is checked by annotation as a reference of type "RELATION", while the separator carries no
 * validation rule.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

public class Tree extends BaseMElement {

	public Tree() {
		tagName = "tree";
	}
	
	@ValidateConfig(refType = "RELATION")
	String pathRelation;

	public String getPathRelation() {
		return pathRelation;
	}

	public void setPathRelation(String pathRelation) {
		this.pathRelation = pathRelation;
	}

	String pathSeperator;

	public String getPathSeperator() {
		return pathSeperator;
	}

	public void setPathSeperator(String pathSeperator) {
		this.pathSeperator = pathSeperator;
	}	

}
