/*
 * Model element tagged "action" that names a procedure and carries flags, labels, and permission
 * and parameter child lists. validate runs the annotation checks, then requires each parameter of
 * the referenced procedure to be declared by a child of the right kind, then validates every
 * child. getKql builds a query object from the private children named from, select and aggregate.
 * That object is cached per instance while the static cacheKsql flag is true.
 */
package com.callavel.design.model.element;

import com.callavel.design.model.CommonValidator;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.annotation.ValidateConfig;
import com.callavel.design.model.kql.Kql;
import com.callavel.design.model.kql.QConcept;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Action extends BaseMElement {

	/** 是否缓存解析后的KQL */
	public static boolean cacheKsql = true;

	public Action() {
		tagName = "action";
	}

	/**
	 * The name is required, checked by the name rule, and carries unique "true" for the annotation
	 * validator.
	 */
	@ValidateConfig(required = true, isName = true, unique = "true")
	String name;

	boolean global;

	boolean flow;
	
	boolean logEnabled;

	String dataModel;

	/**
	 * The procedure is required and is resolved by the validator as a reference of type
	 * "PROCEDURE".
	 */
	@ValidateConfig(required = true, refType = "PROCEDURE")
	String procedure;

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	List<Label> labelList = new ArrayList<Label>();

	List<Permission> permissionList = new ArrayList<Permission>();

	List<Private> privateList = new ArrayList<Private>();

	@ValidateConfig
	List<Protected> protectedList = new ArrayList<Protected>();

	List<Public> publicList = new ArrayList<Public>();

	@Override
	public void validate() {
		// The annotation-driven checks run first; the parameter check below runs only when
		// procedure is non-blank.
		CommonValidator.validateByAnnotation(this);
		if (procedure!=null && !"".equals(procedure.trim())){
			// When the named procedure is not found, no parameter problems are reported here.
			Procedure proc = CommonValidator.getModel(null, this).findProcedure(procedure);
			if (proc!=null){
				List<Parameter> parList = proc.getParameterList();
				for (Parameter par: parList){
					String pname = par.getName();
					// A missing child yields null, which fails every instanceof test, so an
					// undeclared parameter and one declared by another element kind both record an
					// error against "name".
					IMElement element = this.findChildByProperty("name", pname);
					if (! (element instanceof Public || 
							element instanceof Private || 
							element instanceof Protected || 
							element instanceof Permission)){
						ModelProblemManager.addProblem(this, "name", "参数“"+pname+"”没有声明.", ModelProblem.ERROR);
					}
					
				}
			}
			
		}
		// Children are validated after the action's own checks, whatever problems were already
		// recorded.
		for (IMElement element: allChild){
			element.validate();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.setProperty("name", name);
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.setProperty("global", global);
	}

	public boolean isFlow() {
		return flow;
	}

	public void setFlow(boolean flow) {
		this.flow = flow;
	}

	public String getDataModel() {
		return dataModel;
	}

	public void setDataModel(String dataModel) {
		this.setProperty("dataModel", dataModel);
	}

	public String getProcedure() {
		return procedure;
	}

	public void setProcedure(String procedure) {
		this.setProperty("procedure", procedure);
	}
	
	@Override
	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.setProperty("labelList", labelList);
	}

	public void addLabel(Label label) {
		this.labelList.add(label);
	}

	public void removeLabel(Label label) {
		this.labelList.remove(label);
	}

	public List<Permission> getPermissionList() {
		return permissionList;
	}

	public void setPermissionList(List<Permission> permissionList) {
		this.setProperty("permissionList", permissionList);
	}

	public List<Private> getPrivateList() {
		return privateList;
	}

	public void setPrivateList(List<Private> privateList) {
		this.setProperty("privateList", privateList);
	}

	public List<Protected> getProtectedList() {
		return protectedList;
	}

	public void setProtectedList(List<Protected> protectedList) {
		this.setProperty("protectedList", protectedList);
	}

	public List<Public> getPublicList() {
		return publicList;
	}

	public void setPublicList(List<Public> publicList) {
		this.setProperty("publicList", publicList);
	}
	
	@Override
	public Label getLocalLabel() {
		// The label's lang must equal Locale.getDefault().toString() exactly, for example "zh_CN",
		// so a label with lang "zh" does not match and there is no fallback.
		if (labelList.size()>0){
			String local = Locale.getDefault().toString();
			for (Label label: labelList){
				if (local.equals(label.getLang())){
					return label;
				}
			}			
		}
		return null;
	}

	@Override
	public String getLocalLabelText() {
		Label label = getLocalLabel();
		if (label!=null){
			return label.getText();
		}
		return "";
	}	
	
	/**
	 * Cached query object, built lazily by getKql.
	 */
	Kql kql;

	/**
	 * 获取解析后的KQL语句对象
	 * @return
	 */
	public Kql getKql(){
		// 解析KQL语句
		if(kql == null || cacheKsql == false){
			kql = new Kql();
			kql.setOwnerElement(this);
			List<Private> privateList = this.getPrivateList();
			// Missing entries stay "", and a later private with the same name overwrites an
			// earlier one.
			String from="",select="",aggregate="";
			for(Private pri : privateList){
				if("from".equals(pri.getName())){
					from = pri.getValue();
				}else if("select".equals(pri.getName())){
					select = pri.getValue();
				}else if("aggregate".equals(pri.getName())){
					aggregate = pri.getValue();
				}
			}
			
			// A null value from getValue for from or select skips setStatement, leaving the
			// statement unset.
			if(from != null && select != null){
				kql.setStatement(select, from);
			}
			// The aggregate part is parsed only when present and non-empty, after the statement is
			// set.
			if(aggregate != null && !aggregate.equals("")){
				kql.parseAggregateStm(aggregate);
			}
		}
		return kql;
	}
	
	/**
	 * 获取KQL声明的主概念对象(QConcept实例)
	 * @return
	 */
	public QConcept getMainQConcept(){
		// Builds the query object first if it is not yet cached or caching is off.
		return getKql().getMainConcept();
	}
}
