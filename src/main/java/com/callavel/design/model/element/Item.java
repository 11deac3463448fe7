/*
 * Model element tagged "item" holding a required name, an optional value, localized labels and a
 * list of nested Item children, so items can form a tree.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Item extends BaseMElement {

	@ValidateConfig(required=true,isName=true)
	String name;
	String value;
	
	/**
	 * Both lists start empty; their setters go through setProperty while the getters return the
	 * held lists.
	 */
	List<Item> itemList = new ArrayList<Item>();
	List<Label> labelList = new ArrayList<Label>();
	public Item() {
		super();
		// FieldMapping uses the same tag "item", so the tag alone does not tell the two apart.
		this.tagName="item";
	}
	public List<Label> getLabelList(){
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		setProperty("labelList",labelList);
	}
	
	public List<Item> getItemList(){
		return itemList;
	}

	public void setItemList(List<Item> itemList) {
		setProperty("itemList",itemList);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		setProperty("name",name);
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		setProperty("value",value);
	}

}
