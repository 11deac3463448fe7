/*
 * Model element for a static-activity tag. It holds a required name and lists of labels, HasAction
 * entries, listeners and auto actions, each starting as an empty list. Getters return the lists
 * themselves, so a caller that adds to a returned list changes this element directly.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class StaticActivity extends BaseMElement {
	
	@ValidateConfig(required=true, isName=true, unique="true/error")
	String name;
	
	List<Label> labelList = new ArrayList<Label>();
	
	List<HasAction> hasActionList = new ArrayList<HasAction>();
	
	List<Listener> listenerList = new ArrayList<Listener>();
	
	List<AutoAction> autoActionList = new ArrayList<AutoAction>();
	
	public StaticActivity(){
		super();
		tagName="static-activity";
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

	public List<HasAction> getHasActionList() {
		return hasActionList;
	}

	public void setHasActionList(List<HasAction> hasActionList) {
		setProperty("hasActionList", hasActionList);
	}

	public List<Listener> getListenerList() {
		return listenerList;
	}
	
	public void setListenerList(List<Listener> listenerList) {
		setProperty("listenerList", listenerList);
	}

	public List<AutoAction> getAutoActionList() {
		return autoActionList;
	}

	public void setAutoActionList(List<AutoAction> autoActionList) {
		this.autoActionList = autoActionList;
	}
}
