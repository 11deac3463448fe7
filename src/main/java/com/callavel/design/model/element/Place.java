/*
 * Models a place with a required name and two lists, of labels and of held tokens, that both start
 * empty. Each list is replaced through setProperty and returned live by its getter.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Place extends BaseMElement {

	@ValidateConfig(required = true, isName = true, unique = "true/error")
	String name;
	List<Label> labelList = new ArrayList<Label>();
	List<HasToken> hasTokenList = new ArrayList<HasToken>();

	public Place() {
		super();
		this.tagName = "place";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	public List<HasToken> getHasTokenList() {
		return hasTokenList;
	}

	public void setHasTokenList(List<HasToken> hasTokenList) {
		setProperty("hasTokenList", hasTokenList);
	}

}
