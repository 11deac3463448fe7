/*
 * Model element tagged "ext" describing an extension attribute: the element kind that owns it, its
 * name, a value type from a fixed list, an optional namespace and required marker, plus localized
 * labels. Scalar setters and setLabelList go through setProperty, while single labels are added
 * and removed in place on the held list.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Ext extends BaseMElement {

	/**
	 * Empty is allowed; otherwise the owner is checked against the listed element tag names.
	 */
	@ValidateConfig(allowEmpty=true,values = "concept,relation,mapping,store,process,template,business-activity,auto-activity,if-else-activity,and-activity,place," +
			"static-activity,advance-rule,back-rule,execute-rule,fork-rule,join-rule,notice-rule,start-rule,transfer-rule, action,listener,procedure,config,fn")
	String owner;
	@ValidateConfig(notNull=true)
	String name;
	/**
	 * The type must be present and one of the listed type names, for example "Decimal" or "Xml".
	 */
	@ValidateConfig(notNull=true,values="String,Integer,Long,Double,Boolean,Float,DateTime,Date,Time,Decimal,List,Map,Xml")
	String type;
	@ValidateConfig(allowEmpty=true)
	String namespace;
	@ValidateConfig(allowEmpty=true)
	String required;
	List<Label> labelList = new ArrayList<Label>();

	/**
	 * There is no explicit super() here, but Java still runs the superclass no-argument
	 * constructor before the tag name is set.
	 */
	public Ext() {
		tagName = "ext";
	}

	public List<Label> getLabelList(){
		return labelList;
	}

	public void setLabelList(List<Label> labelList){
		setProperty("labelList",labelList);
	}

	public void addLabel(Label label) {
		labelList.add(label);
	}
	public void removeLabel(Label label) {
		labelList.remove(label);
	}
	/**
	 * Removes only the first label whose language equals lang and then stops, so later labels with
	 * the same language stay; a null lang throws NullPointerException because equals is called on
	 * it.
	 */
	public void removeLabelByLang(String lang) {
		int i = 0;
		for(i=0;i<labelList.size();i++) {
			
			if(lang.equals(labelList.get(i).getLanguage())) {
				labelList.remove(i);
				break;
			}
		}
	}

	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		setProperty("owner",owner);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		setProperty("name",name);
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		setProperty("type",type);
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		setProperty("namespace",namespace);
	}
	public String getRequired() {
		return required;
	}
	public void setRequired(String required) {
		setProperty("required",required);
	}

}
