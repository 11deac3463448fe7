/*
 * Holds the elements read from one model file, one typed list per element kind, and ties that file
 * to the Model that owns it. removeChild and clear keep the typed lists in line with the base
 * element's own child handling. The owner model is built on first request: getOwnerModel or
 * getStaxOwnerModel parse the tree rooted at the part of fileName up to the first "BIZ", cache the
 * result and register this document through Model.addMDocument, which copies the typed lists into
 * the model.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.Action;
import com.callavel.design.model.element.BaseMElement;
import com.callavel.design.model.element.Concept;
import com.callavel.design.model.element.Config;
import com.callavel.design.model.element.DataSource;
import com.callavel.design.model.element.Ext;
import com.callavel.design.model.element.Fn;
import com.callavel.design.model.element.IMElement;
import com.callavel.design.model.element.Listener;
import com.callavel.design.model.element.Mapping;
import com.callavel.design.model.element.Procedure;
import com.callavel.design.model.element.Process;
import com.callavel.design.model.element.Relation;
import com.callavel.design.model.element.Store;
import com.callavel.design.model.element.Template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDocument extends BaseMElement {

	/**
	 * Each typed list starts empty but can be swapped by its setter, which is why clear and
	 * removeChild test most of them for null.
	 */
	List<Relation> relationList = new ArrayList<Relation>();
	
	List<Concept> conceptList = new ArrayList<Concept>();
	
	List<Mapping> mappingList = new ArrayList<Mapping>();
	
	List<Procedure> procedureList = new ArrayList<Procedure>();
	
	List<Process> processList = new ArrayList<Process>();
	
	List<Template> templateList = new ArrayList<Template>();
	
	List<Action> actionList = new ArrayList<Action>();
	
	List<Fn> fnList = new ArrayList<Fn>();
	
	List<DataSource> dataSourceList = new ArrayList<DataSource>();
	
	List<Store> storeList = new ArrayList<Store>();
	
	List<Config> configList = new ArrayList<Config>();
	
	List<Listener> listenerList = new ArrayList<Listener>();
	
	List<Ext> extList = new ArrayList<Ext>();

	/**
	 * 文件所有者
	 */
	Model ownerModel;
	/**
	 * 文件对应实例的文件名
	 */
	String fileName;
	/**
	 * Filled from fileName by getOwnerModelName when null or empty, and overwritten by
	 * getOwnerModel with the parsed model's name.
	 */
	String ownerModelName;
	/**
	 * The extSpace flag is handed to ModelParser.parseModel when getOwnerModel builds the owner
	 * model.
	 */
	public MDocument(boolean extSpace){
		this.extSpace = extSpace;
	}
	
	/**
	 * Empties the lists in place rather than replacing them, so lists already obtained from the
	 * getters become empty too; elements already copied into an owner Model by addMDocument stay
	 * there.
	 */
	public void clear(){
		if (this.relationList != null) {
			this.relationList.clear();
		}
		if (this.conceptList != null) {
			this.conceptList.clear();
		}
		if (this.mappingList != null) {
			this.mappingList.clear();
		}
		if (this.procedureList != null) {
			this.procedureList.clear();
		}
		if (this.processList != null) {
			this.processList.clear();
		}
		if (this.templateList != null) {
			this.templateList.clear();
		}
		if (this.actionList != null) {
			this.actionList.clear();
		}
		if (this.fnList != null) {
			this.fnList.clear();
		}
		if (this.dataSourceList != null) {
			this.dataSourceList.clear();
		}
		if (this.configList != null) {
			this.configList.clear();
		}
		if (this.storeList != null) {
			this.storeList.clear();
		}
		//清除 扩展
		this.extList.clear();
		//清除 事件监听
		this.listenerList.clear();
		//清除 所有子元素
		getAllChild().clear();
	}
	
	protected boolean extSpace;
	public boolean isExtSpace() {
		return extSpace;
	}

	public void setExtSpace(boolean extSpace) {
		this.extSpace = extSpace;
	}

	/**
	 * The before-hooks of this class all return true and the after-hooks are empty, so a document
	 * adds no checks or follow-up work of its own when it is edited.
	 */
	public boolean beforePropertyChanged(IMElement mElement, String prop, Object value) {
		return true;
	}
	
	public void afterPropertyChanged(IMElement mElement, String prop, Object value) {
	}	
	
	public boolean beforeAddChild(IMElement owner, String prop, IMElement newChild) {
		return true;
	}
	
	public void afterAddChild(IMElement owner, String prop, IMElement newChild, int index) {
		
	}
	
	public boolean beforeRemoveChild(IMElement owner, String prop, IMElement newChild) {
		return true;
	}

	public void afterRemoveChild(IMElement owner, String prop, IMElement newChild, int index) {
		
	}	
	
	// 查找关系时，一旦找到了就不再查找了
	public Relation findRelation(String relationName) {
		// Only this document's relations are scanned, in list order, so with duplicate names the
		// earliest wins; Model.findRelation also walks included, used and parent models.
		for(Relation r : this.relationList) {
			if (relationName.equals(r.getName())) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The base removal runs first, then the child leaves the first typed list whose element class
	 * it is an instance of; only one branch runs, and a null list ends the method quietly.
	 */
	@Override
	public void removeChild(IMElement child) {
		super.removeChild(child);
		if(child instanceof Relation) {
			if(this.relationList == null){
				return;
			}
			this.relationList.remove(child);
		}else if(child instanceof Concept) {
			if(this.conceptList == null){
				return;
			}
			this.conceptList.remove(child);
		}else if(child instanceof Mapping) {
			if(this.mappingList == null){
				return;
			}
			this.mappingList.remove(child);
		}else if(child instanceof Action){
			if(this.actionList == null){
				return;
			}
			this.actionList.remove(child);
		}else if(child instanceof Process){
			if(this.processList == null){
				return;
			}
			this.processList.remove(child);
		}else if(child instanceof Template){
			if(this.templateList == null){
				return;
			}
			this.templateList.remove(child);
		}else if(child instanceof Fn){			
			if(this.fnList == null){
				return;
			}
			this.fnList.remove(child);
		}else if(child instanceof Procedure){
			if(this.procedureList == null){
				return;
			}
			this.procedureList.remove(child);
		}else if(child instanceof DataSource){
			if(this.dataSourceList == null){
				return;
			}
			this.dataSourceList.remove(child);
		}else if(child instanceof Store){
			if(this.storeList == null){
				return;
			}
			this.storeList.remove(child);
		}else if(child instanceof Config){
			if(this.configList == null){
				return;
			}
			this.configList.remove(child);
		}else if(child instanceof Listener) {
			this.listenerList.remove(child);
		}else if(child instanceof Ext){
			this.extList.remove(child);
		}	
	}

	/**
	 * The getters return the live lists, not copies, so callers that add to them change this
	 * document; Model.addMDocument reads them once at registration.
	 */
	public List<DataSource> getDataSourceList() {
		return dataSourceList;
	}

	public void setDataSourceList(List<DataSource> dataSourceList) {
		this.dataSourceList = dataSourceList;
	}

	public List<Relation> getRelationList() {
		return relationList;
	}

	public List<Concept> getConceptList() {
		return conceptList;
	}

	public List<Mapping> getMappingList() {
		return mappingList;
	}

	public List<Procedure> getProcedureList() {
		return procedureList;
	}

	public List<Process> getProcessList() {
		return processList;
	}

	public List getTemplateList() {
		return templateList;
	}

	public List<Action> getActionList() {
		return actionList;
	}

	public List<Fn> getFnList() {
		return fnList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRelationList(List<Relation> relationList) {
		this.relationList = relationList;
	}

	public void setConceptList(List<Concept> conceptList) {
		this.conceptList = conceptList;
	}

	public void setMappingList(List<Mapping> mappingList) {
		this.mappingList = mappingList;
	}

	public void setProcedureList(List<Procedure> procedureList) {
		this.procedureList = procedureList;
	}

	public void setProcessList(List<Process> processList) {
		this.processList = processList;
	}

	public void setActionList(List<Action> actionList) {
		this.actionList = actionList;
	}

	public void setFnList(List<Fn> fnList) {
		this.fnList = fnList;
	}

	public List<Store> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<Store> storeList) {
		this.storeList = storeList;
	}

	public List<Ext> getExtList() {
		return extList;
	}

	public void setExtList(List<Ext> extList) {
		this.extList = extList;
	}

	public List<Listener> getListenerList() {
		return listenerList;
	}

	public void setListenerList(List<Listener> listenerList) {
		this.listenerList = listenerList;
	}

	/**
	 * Parses and caches the owner model on first call. Example: fileName
	 * "/ws/app/BIZ/sales/order/x.m" gives root "/ws/app/BIZ" and model name "/sales/order", which
	 * is mapped through ModelParser.getOrgFileName; this file's canonical path is the only source
	 * file, and if it cannot be resolved the error is printed and the list stays empty.
	 */
	public Model getOwnerModel() {
		String modelName;
		if (ownerModel == null) {
			modelName = getOwnerModelName();
			List<String> sourceFiles = new ArrayList<String>();
			try {
				sourceFiles.add(new File(getFileName()).getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			ownerModel = ModelParser.parseModel(fileName.substring(0, fileName.indexOf("BIZ"))+"BIZ", ModelParser.getOrgFileName(modelName), new HashMap(), true, true, true, sourceFiles, extSpace);
			// With the owner name set to the parsed model's name, addMDocument finds it equal to
			// the model's name and stores the document in that model directly instead of searching
			// for another one.
			setOwnerModelName(ownerModel.getName());
			ownerModel.addMDocument(fileName, this);
		}
		return ownerModel;
	}
	
	/**
	 * Shares the ownerModel cache with getOwnerModel, so whichever runs first decides which parser
	 * built it. Here the source path uses forward slashes, the model name goes to ModelStaxParser
	 * unmapped, and the owner name is not reset, so addMDocument keeps the document here only when
	 * the derived name equals the parsed model's name.
	 */
	public Model getStaxOwnerModel() {
		String modelName;
		if (ownerModel == null) {
			modelName = getOwnerModelName();
			List<String> sourceFiles = new ArrayList<String>();
			try {
				// 统一使用 / 作为路径分隔符
				sourceFiles.add(new File(getFileName()).getCanonicalPath().replace("\\", "/"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ownerModel = ModelStaxParser.parseModel(fileName.substring(0, fileName.indexOf("BIZ"))+"BIZ", modelName, sourceFiles, false);
			ownerModel.addMDocument(fileName, this);
		}
		return ownerModel;
	}

	public void setOwnerModel(Model ownerModel) {
		this.ownerModel = ownerModel;
	}

	/**
	 * Takes the text after "/BIZ" up to the last slash. Example: "/ws/app/BIZ/sales/order/x.m"
	 * gives "/sales/order", keeping the leading slash, and "/ws/BIZ/x.m" gives "". Without "/BIZ/"
	 * in fileName, as in a path using only backslashes, the name stays null or empty.
	 */
	@Override
	public String getOwnerModelName() {
		if(ownerModelName==null || ownerModelName.equals("")){
			int i = fileName.indexOf("/BIZ/");
			if (i != -1){
				ownerModelName = fileName.substring(i+"BIZ".length()+1);
				i = ownerModelName.lastIndexOf("/");
				if (i != -1)
					ownerModelName =  ownerModelName.substring(0, i);
			}
		}
		return ownerModelName;
	}

	@Override
	public void setOwnerModelName(String ownerModelName) {
		this.ownerModelName = ownerModelName;
	}

	public List<Config> getConfigList() {
		return configList;
	}

	public void setConfigList(List<Config> configList) {
		this.configList = configList;
	}

}
