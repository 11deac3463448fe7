/*
 * Model element tagged "has-action" linking to an action reference with an access permission of
 * public or protected, an optional data model name, a logging flag and lists of Protected and
 * Public children.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class HasAction extends BaseMElement {

	/**
	 * Defaults to false until set.
	 */
	boolean logEnabled;
	
	/**
	 * The action must be set, is checked as an ACTION reference, and is marked unique among
	 * elements of the same type.
	 */
	@ValidateConfig(required=true, refType="ACTION", uniqueSameType="true")
	String  action;
	@ValidateConfig(values="public,protected")
	String accessPermission;
	
	String dataModel;

	List<Protected> protectedList = new ArrayList<Protected>();
	List<Public> publicList = new ArrayList<Public>();

	public HasAction() {
		super();
		this.tagName="has-action";
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * Only the logging flag is written straight to its field; every other setter here goes through
	 * setProperty.
	 */
	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		setProperty("action", action);
	}
	public String getAccessPermission() {
		return accessPermission;
	}
	public void setAccessPermission(String accessPermission) {
		setProperty("accessPermission",accessPermission);
	}
	public String getDataModel() {
		return dataModel;
	}
	public void setDataModel(String dataModel) {
		setProperty("dataModel",dataModel);
	}

	public List<Protected> getProtectedList() {
		return protectedList;
	}

	public void setProtectedList(List<Protected> protectedList) {
		setProperty("protectedList",protectedList);
	}

	public List<Public> getPublicList() {
		return publicList;
	}

	public void setPublicList(List<Public> publicList) {
		setProperty("publicList",publicList);
	}
}
