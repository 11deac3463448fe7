/*
 * Holds a model name, the models it includes and uses, and an optional parent, forming a graph of
 * model configurations; both lists start empty and the add methods append without checking
 * duplicates.
 */
package com.callavel.design.model;

import java.util.ArrayList;
import java.util.List;

public class ModelCfg {

	String modelName;
	List<ModelCfg> includeList = new ArrayList<ModelCfg>();
	List<ModelCfg> useList = new ArrayList<ModelCfg>();
	ModelCfg parentModelCfg;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public List<ModelCfg> getIncludeList() {
		return includeList;
	}

	public void setIncludeList(List<ModelCfg> includeList) {
		this.includeList = includeList;
	}

	public List<ModelCfg> getUseList() {
		return useList;
	}

	public void setUseList(List<ModelCfg> useList) {
		this.useList = useList;
	}

	public ModelCfg getParentModelCfg() {
		return parentModelCfg;
	}

	/**
	 * Links are one-way: this setter never touches the parent's lists, and addInclude and addUse
	 * never set the added model's parent.
	 */
	public void setParentModelCfg(ModelCfg parentModelCfg) {
		this.parentModelCfg = parentModelCfg;
	}

	public void addInclude(ModelCfg modelCfg) {
		this.includeList.add(modelCfg);
	}

	public void addUse(ModelCfg modelCfg) {
		this.useList.add(modelCfg);
	}

}
