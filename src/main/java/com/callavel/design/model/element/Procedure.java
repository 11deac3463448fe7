/*
 * Holds a procedure element (tag "procedure") with a unique required name, code text, optional
 * before and after script elements, a codeModel reference, and lists of Parameter and Label
 * children. It does not override validate. Private, Protected and Public elements placed under an
 * Action look up their names among this procedure's children through findChildByProperty.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.annotation.ValidateConfig;

import java.util.ArrayList;
import java.util.List;

public class Procedure extends BaseMElement {
	@ValidateConfig(required = true, isName = true, unique = "true")
	String name;// 名称
	String code;// 代码
	Before before;// 前脚本
	After after;// 后脚本

	@ValidateConfig(refType = "MODEL-PATH")
	String codeModel;// 代码模型引用

	// 参数集合
	List<Parameter> parameterList = new ArrayList<Parameter>();
	List<Label> labelList = new ArrayList<Label>();// 标签集合

	public Procedure() {
		this.tagName = "procedure";
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.setProperty("code", code);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.setProperty("name", name);
	}

	public Before getBefore() {
		return before;
	}

	public void setBefore(Before before) {
		this.setProperty("before", before);
	}

	public After getAfter() {
		return after;
	}

	public void setAfter(After after) {
		this.setProperty("after", after);
	}

	public List<Parameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(List<Parameter> parameterList) {
		this.setProperty("parameterList", parameterList);
	}

	public String getCodeModel() {
		return codeModel;
	}

	public void setCodeModel(String codeModel) {
		// codeModel and labelList are assigned directly, while the other setters here go through
		// setProperty.
		this.codeModel = codeModel;
	}

	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.labelList = labelList;
	}

}
