/*
 * Models a "concept" element with a name, a display relation, a default value expression, labels,
 * key relations, has-relations and a colon-separated keys string naming which has-relations form
 * its key. Scalar setters go through setProperty, but the add and remove helpers change the lists
 * directly, bypassing the document hooks and allChild. validate adds two checks to the annotation
 * checks: each part of keys must name an existing has-relation, and there may be at most 256
 * relations. It then recurses into the children.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.ModelUtil;
import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Concept extends BaseMElement {

	public Concept() {
		tagName = "concept";
	}

	@ValidateConfig(required=true,isName=true,unique="true")
	String name;
	
	@ValidateConfig(refType="relation")
	String displayRelation;
	
	@ValidateConfig(isExpr=true,allowEmpty=true)
	String defaultValueExpr;
	
	List<Label> labelList = new ArrayList<Label>();
	
	List<KeyRelation> keyRelationList = new ArrayList<KeyRelation>();
	
	String keys;

	List<HasRelation> hasRelationList = new ArrayList<HasRelation>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setProperty("name", name);
	}
	
	public String getDisplayRelation() {
		return displayRelation;
	}
	
	public void setDisplayRelation(String disRelation) {
		setProperty("displayRelation", disRelation);
	}
	
	public String getDefaultValueExpr() {
		return defaultValueExpr;
	}
	
	public void setDefaultValueExpr(String defaultValueExpr) {
		setProperty("defaultValueExpr", defaultValueExpr);
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		setProperty("labelList", labelList);
	}

	public void addLabel(Label label) {
		labelList.add(label);
	}

	public void removeLabel(Label label) {
		labelList.remove(label);
	}
	
	/**
	 * Removes only the first label with that language; no match leaves the list unchanged.
	 */
	public void removeLabelByLang(String lang){
		int len = labelList.size();
		for(int i=0;i<len;i++){
			if (lang.equals(labelList.get(i)
					.getLanguage())) {
				labelList.remove(i);
				return;
			}
		}
	}

	public List<KeyRelation> getKeyRelationList() {
		return keyRelationList;
	}
	
	public void setKeyRelationList(List<KeyRelation> krList) {
		setProperty("keyRelationList", krList);
	}

	public void addKeyRelation(KeyRelation keyRelation) {
		keyRelationList.add(keyRelation);
	}

	public void removeKeyRelation(KeyRelation keyRelation) {
		keyRelationList.remove(keyRelation);
	}

	/**
	 * Needs an owner document. A compound key such as "a:b" is typed String; a single key takes
	 * the data type of the matching has-relation when ModelUtil.isBaseType accepts it, and String
	 * otherwise. No keys, an unknown relation or no owner model give null.
	 */
	public String getKeyDataType() {
		if (getOwnerMDocument().getOwnerModel() != null) {
			String keys = getKeys();
			if (keys != null && !keys.equals("")) {
				if (keys.contains(":")) {
					return "String";
				} else {
					HasRelation relation = getHasRelation(keys);
					if (relation != null) {
						String dataType = relation.getRelationAdapter()
								.getDataType();
						if (ModelUtil.isBaseType(dataType)) {
							return dataType;
						} else {
							return "String";
						}
					}
				}
			}
		}
		return null;
	}
	
	public KeyRelation getKeyRelation(String relation){
		int len = keyRelationList.size();
		for(int i=0;i<len;i++){
			if(relation.equals(getKeyRelationList().get(i).getRelation())){
				return keyRelationList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Removes only the first key relation whose relation equals the argument.
	 */
	public void removeKeyRelation(String relation){
		int len = keyRelationList.size();
		for(int i=0;i<len;i++){
			if(relation.equals(getKeyRelationList().get(i).getRelation())){
				keyRelationList.remove(i);
				return;
			}
		}
	}

	public List<HasRelation> getHasRelationList() {
		return hasRelationList;
	}

	public void setHasRelationList(List<HasRelation> hasRelationList) {
		setProperty("hasRelationList", hasRelationList);
	}
	
	public void addHasRelation(HasRelation hasRelation) {
		hasRelationList.add(hasRelation);
	}

	public void removeHasRelation(HasRelation hasRelation) {
		hasRelationList.remove(hasRelation);
	}

	/**
	 * relation must be non-null; the lookup matches on getRelation, while validate matches keys
	 * against getLocalName.
	 */
	public HasRelation getHasRelation(String relation) {
		int len = hasRelationList.size();
		for (int i = 0; i < len; i++) {
			if (relation.equals(hasRelationList.get(i)
					.getRelation())) {
				return hasRelationList.get(i);
			}
		}
		return null;
	}

	public void removeHasRelation(String relation) {
		int len = hasRelationList.size();
		for (int i = 0; i < len; i++) {
			if (relation.equals(hasRelationList.get(i)
					.getRelation())) {
				hasRelationList.remove(i);
				return;
			}
		}
	}
	@Override
	public void validate() {
		CommonValidator.validateByAnnotation(this);
		// Splits keys on ":" and stops at the first part with no has-relation of the same local
		// name, reporting a single error. Example: keys "a:b" with only local name "a" present
		// fails on "b"; the empty middle part of "a::b" also fails, while a trailing ":" is
		// dropped by split.
		if(keys!=null&&!"".equals(keys)){
			String[] rs = keys.split(":");
			for(String r:rs){
				boolean flag = false;
				if(r!=null&&!"".equals(r)){
					Iterator<HasRelation> it = hasRelationList.iterator();
					while(it.hasNext()){
						HasRelation hr = it.next();
						if(hr.getLocalName().equals(r)){
							flag = true;
							break;
						}
					}
				}
				if(!flag){
					ModelProblemManager.addProblem(this, "keys", "keys只能使用冒号分割，且必须出现在has-relation中。", ModelProblem.ERROR);
					break;
				}
			}
		}
		// More than 256 has-relations is an error; exactly 256 passes.
		if(getHasRelationList().size()>256){
			ModelProblemManager.addProblem(this, "relation", "概念允许的关系数的最大值为256。", ModelProblem.ERROR);
		}
		// Children are validated after this element's own checks, as in BaseMElement.validate.
		for (IMElement m : allChild) {
			m.validate();
		}
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		setProperty("keys",keys);
	}

}
