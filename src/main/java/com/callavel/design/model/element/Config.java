/*
 * Models a "config" element holding a required name, an optional value and a list of items, with
 * each setter going through setProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Config extends BaseMElement {
	@ValidateConfig(required=true)   
	String name;//名称 
	@ValidateConfig(allowEmpty=true) 
	String value;//配置值

	/**
	 * addChild appends an Item here, reaching it through getItemList.
	 */
	List<Item> itemList = new ArrayList<Item>();//item集合 

	public Config() {
		tagName = "config";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		setProperty("value", value);
	}

	public List<Item> getItemList() {
		return itemList;
	}

	public void setItemList(List<Item> items) {
		setProperty("itemList", items);
	}
}
