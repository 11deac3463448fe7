/*
 * Models an "xor-activity" element with a required valid name, a list of labels and a list of
 * has-token entries; both lists start as empty ArrayLists. Template treats any xor activity as a
 * reason for a process to need start and end places.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class XorActivity extends BaseMElement {

	public XorActivity() {
		tagName = "xor-activity";
	}

	@ValidateConfig(required = true, isName = true)
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	List<Label> labelList = new ArrayList<Label>();

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	List<HasToken> hasTokenList = new ArrayList<HasToken>();

	public List<HasToken> getHasTokenList() {
		return hasTokenList;
	}

	public void setHasTokenList(List<HasToken> hasTokenList) {
		setProperty("hasTokenList", hasTokenList);
	}

}
