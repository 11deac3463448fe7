/*
 * Combines the elements of a model's documents and resolves names across a graph of related
 * models: its parent, the models it includes and the models it uses. addMDocument routes each
 * document to the model with its owner name and copies the document's typed lists into that
 * model's own fields. The public list getters never return those fields; getElementList reads a
 * field by name through reflection and appends the same field from the parent chain, includes and
 * uses, and findMElement searches by name over those merged lists. A boolean flag per kind of walk
 * stops a model from being entered twice in the same walk, which ends cycles such as two models
 * including each other.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.Action;
import com.callavel.design.model.element.BaseMElement;
import com.callavel.design.model.element.Concept;
import com.callavel.design.model.element.Config;
import com.callavel.design.model.element.DataSource;
import com.callavel.design.model.element.Ext;
import com.callavel.design.model.element.Fn;
import com.callavel.design.model.element.HasRelation;
import com.callavel.design.model.element.IMElement;
import com.callavel.design.model.element.Key;
import com.callavel.design.model.element.Label;
import com.callavel.design.model.element.Listener;
import com.callavel.design.model.element.Mapping;
import com.callavel.design.model.element.Procedure;
import com.callavel.design.model.element.Process;
import com.callavel.design.model.element.Relation;
import com.callavel.design.model.element.Store;
import com.callavel.design.model.element.Table;
import com.callavel.design.model.element.Template;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 这个模型描述 use, include 指向的其他模型（biz）和 label国际化描述文件
 *
 */
public class Model {
	/**
	 * 模型的绝对路径
	 */
	String basePath;
	/**
	 * 模型的名字, 我们这里使用该模型在项目中相对于biz的路径作为模型的名称
	 */
	String name;
	/**
	 * 国际化标签
	 */
	List<Label> labelList = new ArrayList<Label>();

	/**
	 * Walks treat the two kinds differently: from an included model they go on to its own includes
	 * and its parent, from a used model only to its includes, never to its uses.
	 */
	List<Model> includeList = new ArrayList<Model>();
	List<Model> useList = new ArrayList<Model>();

	// 模型内声明的关系
	List<Relation> relationList = new ArrayList<Relation>();
	
	/**
	 * These lists hold only what addMDocument copied in; getters such as getConceptList build a
	 * new merged list on each call, so adding to a returned list does not change the model.
	 */
	List<Concept> conceptList = new ArrayList<Concept>();
	
	List<Mapping> mappingList = new ArrayList<Mapping>();
	
	List<Procedure> procedureList = new ArrayList<Procedure>();
	
	List<Process> processList = new ArrayList<Process>();
	
	List<Template> templateList = new ArrayList<Template>();
	
	List<Action> actionList = new ArrayList<Action>();
	
	List<Fn> fnList = new ArrayList<Fn>();

	// 模型内的文档，按文件名索引
	Map<String, MDocument> mDocMap = new HashMap<String, MDocument>();
	
	/**
	 * These field names are the strings passed to getElementList, such as "storeList"; a renamed
	 * field makes that lookup print an error and add nothing from any model.
	 */
	List<DataSource> dataSourceList = new ArrayList<DataSource>();

	List<Config> configList = new ArrayList<Config>();
	
	List<Store> storeList = new ArrayList<Store>();
	
	List<Listener> listenerList = new ArrayList<Listener>();
	
	List<Ext> extList = new ArrayList<Ext>();

	/**
	 * 正在遍历本模型；模型互相包含时，再次进入同一模型的遍历不再递归
	 */
	boolean inElementList;
	/**
	 * Each flag is set while a walk of its kind is running on this model, and a re-entrant call of
	 * that kind returns null or nothing. Example: if A includes B and B's parent is A, a walk from
	 * A reaches B, B turns back to A, and A stops there.
	 */
	boolean inFindModel;
	boolean inFindMElement;
	boolean inValidate;

	/**
	 * 父模型
	 */
	Model parentModel;
	public Model getParentModel() {
		return parentModel;
	}

	public void setParentModel(Model parentModel) {
		this.parentModel = parentModel;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.labelList = labelList;
	}

	public List<Model> getIncludeList() {
		return includeList;
	}

	public void setIncludeList(List<Model> includeList) {
		this.includeList = includeList;
	}

	public List<Model> getUseList() {
		return useList;
	}

	public void setUseList(List<Model> useList) {
		this.useList = useList;
	}

	/**
	 * The live map, keyed by the file name given to addMDocument.
	 */
	public Map<String, MDocument> getMDocMap() {
		return mDocMap;
	}
	
	public void addUse(Model m) {
		this.useList.add(m);
	}
	
	public void addInclude(Model m) {
		this.includeList.add(m);
	}

	public void addLabel(Label label) {
		labelList.add(label);
	}

	public void setMDocMap(Map<String, MDocument> docMap) {
		this.mDocMap = docMap;
	}
	
	/**
	 * Like the other list getters below, returns a fresh list in getElementList order: this model,
	 * its parent chain, its includes, then its uses.
	 */
	public List<Store> getStoreList(){
		List<Store> slist = new ArrayList<Store>();
		
		getElementList(slist, "storeList", true, true, true);
		
		return slist;
	}
	
	public void setStoreList(List<Store> storeList) {
		this.storeList = storeList;
	}
	
	/**
	 * If the owner name differs from this model's name, the document goes to whatever findModel
	 * returns for that name and is dropped if nothing is found. Otherwise it is keyed by fileName
	 * and its lists are copied now, so later edits to the document do not show here; adding the
	 * same document again replaces the map entry but appends its elements a second time.
	 */
	public void addMDocument(String fileName, MDocument mdoc) {
		if (!mdoc.getOwnerModelName().equals(this.name)) {
			Model m = findModel(mdoc.getOwnerModelName());
			if (m != null) {
				m.addMDocument(fileName, mdoc);
			}
		} else {
			this.mDocMap.put(fileName, mdoc);
			
			if(mdoc.getActionList() != null){
				this.actionList.addAll(mdoc.getActionList());
			}

			if(mdoc.getConceptList()!=null){
				this.conceptList.addAll(mdoc.getConceptList());
			}
			if(mdoc.getRelationList()!=null){
				this.relationList.addAll(mdoc.getRelationList());
			}
			if(mdoc.getFnList()!=null){
				this.fnList.addAll(mdoc.getFnList());
			}
			
			if(mdoc.getMappingList()!=null){
				this.mappingList.addAll(mdoc.getMappingList());
			}
			if(mdoc.getProcedureList()!=null){
				this.procedureList.addAll(mdoc.getProcedureList());
			}
			if(mdoc.getProcessList()!=null){
				this.processList.addAll(mdoc.getProcessList());
			}
			if(mdoc.getTemplateList()!=null){
				this.templateList.addAll(mdoc.getTemplateList());
			}
			if(mdoc.getDataSourceList() != null){
				this.dataSourceList.addAll(mdoc.getDataSourceList());
			}
			
			this.extList.addAll(mdoc.getExtList());
			this.configList.addAll(mdoc.getConfigList());
			this.storeList.addAll(mdoc.getStoreList());
			this.listenerList.addAll(mdoc.getListenerList());
		}
	}
	
	
	
	public List<Ext> getExtList(){
		List<Ext> slist = new ArrayList<Ext>();
		
		getElementList(slist, "extList", true, true, true);
		
		return slist;
	}
	
	public List<Relation> getRelationList() {
		List<Relation> relationList = new ArrayList<Relation>();
		
		getElementList(relationList, "relationList", true, true, true);
		
		return relationList;
	}

	public List<Concept> getConceptList() {
		List<Concept> conceptList = new ArrayList<Concept>();
		
		getElementList(conceptList, "conceptList", true, true, true);
		
		return conceptList;
	}

	public List<Mapping> getMappingList() {
		List<Mapping> mappingList = new ArrayList<Mapping>();
		
		getElementList(mappingList, "mappingList", true, true, true);
		
		return mappingList;
	}
	
	public List<Listener> getListenerList() {
		List<Listener> listenerList = new ArrayList<Listener>();
		
		getElementList(listenerList, "listenerList", true, true, true); 
		
		return listenerList;
	}

	/**
	 * 保证每个存储都有对应的mapping
	 * @return
	 */
	public List<Mapping> getMappingListWithDefault() {
		// Starts from the merged mappings; each store in the merged store list whose name is no
		// mapping's concept gets a default. Example: mappings for concepts A and B with stores B
		// and C add one default, for C.
		List<Mapping> mappingList = new ArrayList<Mapping>();
		
		getElementList(mappingList, "mappingList", true, true, true);
		
		// 处理存储没有对应映射的缺省情况
		Set<String> conceptSet = new HashSet<String>();
		for(Mapping m : mappingList) {
			conceptSet.add(m.getConcept());
		}
		for(Store s : this.getStoreList()) {
			if(!conceptSet.contains(s.getName())) {
				// The default has an owner-table named after the store with one String key on
				// field fID and points at the store's document; it is built anew on each call.
				Mapping m = new Mapping();
				m.setConcept(s.getName());
				m.setOwnerMDocument(s.getOwnerMDocument());
				Table t = new Table();
				t.setType("owner-table");
				t.setName(s.getName());
				Key key = new Key();
				key.setField("fID");
				key.setType("String");
				t.addChild(key);
				m.addChild(t);
				mappingList.add(m);
			}
		}
		
		return mappingList;
	}
	
	/**
	 * 查找配置项 clientName 的值
	 * @return
	 */
	public String getClientField(){
		// Returns the value of the first config named clientName in merged order, so this model's
		// own setting wins over those of related models, or null if none.
		List<Config> config = this.getConfigList();
		for(Config c : config){
			if("clientName".equals(c.getName())){
				return c.getValue();
			}
		}
		return null;
	}

	public List<Procedure> getProcedureList() {
		List<Procedure> procedureList = new ArrayList<Procedure>();
		
		getElementList(procedureList, "procedureList", true, true, true);
		
		return procedureList;
	}

	public List<Process> getProcessList() {
		List<Process> processList = new ArrayList<Process>();
		
		getElementList(processList, "processList", true, true, true);
		
		return processList;
	}

	public List<Template> getTemplateList() {
		List<Template> templateList = new ArrayList<Template>();
		
		getElementList(templateList, "templateList", true, true, true);
		
		return templateList;
	}

	public List<Action> getActionList() {
		List<Action> actionList = new ArrayList<Action>();
		
		getElementList(actionList, "actionList", true, true, true);
		
		return actionList;
	}

	public List<Fn> getFnList() {
		List<Fn> fnList = new ArrayList<Fn>();
		
		getElementList(fnList, "fnList", true, true, true);
		
		return fnList;
	}
	
	/**
	 * Does not read dataSourceList: it builds a new DataSource from the value of the first config
	 * whose name equals ModelUtil.xmlNameToJavaName("data-source", true), or returns null.
	 */
	public DataSource getDataSource() {
		List<Config> configList = new ArrayList<Config>();
		getElementList(configList, "configList", true, true, true);
		for( Config c : configList){
			if(c.getName().equals(ModelUtil.xmlNameToJavaName("data-source", true))){
				DataSource d = new DataSource();
				d.setText(c.getValue());
				return d;
			}
		}
		return null;
	}

	public List<Config> getConfigList() {
		List<Config> configList = new ArrayList<Config>();
		
		getElementList(configList, "configList", true, true, true);
		
		return configList;
	}

	public Model findModel(String modelName) {
		return findModel(modelName, true, true, true);
	}
	
	/**
	 * Order: each include, matched by name or else searched through its own includes and parent;
	 * then the parent; then each use, matched by name or else through its own includes only. This
	 * model's own name is never compared, names match exactly, and a re-entrant call returns null.
	 */
	public Model findModel(String modelName, boolean searchIn, boolean searchUse, boolean searchParent) {
		if (inFindModel) {
			return null;
		}
		inFindModel = true;
		try {
			Model m = null;
			if (searchIn) {
				for(Model includeModel : includeList) {
					if (modelName.equals(includeModel.getName())) {
						return includeModel;
					} else {
						m = includeModel.findModel(modelName, true, false, true);
						if (m != null) {
							return m;
						}
					}
				}
			}
		
			if (searchParent && parentModel != null) {
				m = parentModel.findModel(modelName, true, false, true);
				if (m != null) {
					return m;
				}
			}
		
			if (searchUse) {
				for(Model useModel : useList) {
					if (modelName.equals(useModel.getName())) {
						return useModel;
					} else {
						m = useModel.findModel(modelName, true, false, false);
						if (m != null) {
							return m;
						}
					}
				}			
			}
		
			return m;
		} finally {
			inFindModel = false;
		}
	}
	
	/**
	 * Null type and offset count as empty strings. The first pass needs owner, namespace and name
	 * all to match; only if that fails does the second pass accept an extension with a null or
	 * blank owner whose namespace and name match.
	 */
	public Ext findExt(String extType, String extOffset, String extName){
		if(extType == null){
			extType = "";
		}
		if(extOffset == null){
			extOffset = "";
		}
		List<Ext> findExtList = this.getExtList();
		if(findExtList != null){
			for(Ext e : findExtList){
				if(extType.equals(e.getOwner()) && extOffset.equals(e.getNamespace()) && extName.equals(e.getName())){
					return e;
				}
			}
			for(Ext e : findExtList){
				if(!(e.getOwner() == null || e.getOwner().trim().equals("")) ){//不存在时，查找没有所有者的Ext
					continue;
				}
				if(extOffset.equals(e.getNamespace()) && extName.equals(e.getName())){
					return e;
				}
			}
		}
		
		return null;
	}
	
	public Concept findConcept(String conceptName) {
		return (Concept)findMElement(conceptName, "getConceptList", true, true, true);
	}

	public Relation findRelation(String relationName) {
		return (Relation)findMElement(relationName, "getRelationList", true, true, true);
	}

	public Relation findRelation(String conceptName, boolean ignoreCase) {
		return (Relation)findMElement(conceptName, "getRelationList", true, true, true, ignoreCase);
	}
	
	/**
	 * findMElement matches mappings on their concept, so this returns the mapping for a concept
	 * rather than one with that name.
	 */
	public Mapping findMapping(String conceptName) {
		return (Mapping)findMElement(conceptName, "getMappingList", true, true, true);
	}
	
	public Action findAction(String actionName) {
		return (Action)findMElement(actionName, "getActionList", true, true, true);
	}
	
	public Process findProcess(String processName) {
		return (Process)findMElement(processName, "getProcessList", true, true, true);
	}

	public Store findStore(String storeName) {
		return (Store)findMElement(storeName, "getStoreList", true, true, true);
	}
	
	public Template findTemplate(String templateName) {
		return (Template)findMElement(templateName, "getTemplateList", true, true, true);
	}
	
	public Procedure findProcedure(String procedureName) {
		return (Procedure)findMElement(procedureName, "getProcedureList", true, true, true);
	}

	/**
	 * Null when the concept or its property relation is missing; otherwise the relation adapter's
	 * data type.
	 */
	public String findDataType(String c, String property) {
		Concept concept = this.findConcept(c);
		
		if (concept != null) {
			HasRelation hr = concept.getHasRelation(property);
			if (hr != null)
				return hr.getRelationAdapter().getDataType();
		}
		
		return null;
	}
	
	/**
	 * If the concept lacks the property, the property is looked up as a concept and its label in
	 * the context language is returned, or "" if it has none. Otherwise the relation's label is
	 * used when it has non-empty text. Every other miss, including an unknown concept, gives ""
	 * rather than null.
	 */
	public String findLabelByContextLanauge(String c, String property){
		
		Concept concept = this.findConcept(c);
		if ( concept != null) {
			HasRelation hr = concept.getHasRelation(property);
			if( hr == null ){   //查找概念
				Concept subConcept = this.findConcept(property);
				if ( subConcept != null){
					Label label = subConcept.getLabelByLang(this.getContextLanguage());
					if(label != null){
						return label.getText();
					} else{
						return "";
					}
				}
			}
			
			if (hr != null) {
				Label l = hr.getRelationAdapter().getLabelByLang(getContextLanguage());
				if(l != null && l.getText() != null && !l.getText().equals("")){
					return l.getText();
				}
			}
		}
		return "";
	}

	/**
	 * Appends this model's field, then everything from its parent chain, includes and uses. The
	 * name must be a field declared directly on the runtime class; a lookup failure is printed and
	 * only this model's part is skipped. An element reachable by two routes, such as a model both
	 * included and used, can appear twice, because each finished walk clears the flag.
	 */
	public void getElementList(List elementList, String listFieldName, boolean searchIn, boolean searchUse, boolean searchParent) {
		if (inElementList) {
			return;
		}
		inElementList = true;
		List list = null;
		try {
			Field field = this.getClass().getDeclaredField(listFieldName);
			field.setAccessible(true);
			list = (List)field.get(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		if (list != null)
			elementList.addAll(list);
		
		if (searchParent) {
			Model m = getParentModel();
			if(m != null)
				m.getElementList(elementList, listFieldName, true, false, true);
		}
		
		if (searchIn) {
			for(Model m : this.includeList) {
				m.getElementList(elementList, listFieldName, true, false, true);
			}			
		}

		if (searchUse) {
			for(Model m : this.useList) {
				m.getElementList(elementList, listFieldName, true, false, false);
			}
		}	
		inElementList = false;
	}
	
	// 如果对象的默认属性设为名称，查找时，可以不用指定列表，类型名需要带List
	public IMElement findMElement(String mName) {
		return findMElement(mName, null, true, true, true);
	}
	
	/**
	 * Each getter's list is scanned in order; the name (for a Mapping, its concept) is turned into
	 * text with +"", so a null name compares as "null". Since the getters already merge related
	 * models, the later parent, include and use steps search those models again under their own
	 * flags.
	 */
	public IMElement findMElement(String mName, String listGetMethodName, boolean searchIn, boolean searchUses, boolean searchParent, boolean ignoreCase) {
		if (inFindMElement) {
			return null;
		}
		inFindMElement = true;
		try {
			IMElement e = null;
		
			String[] listGetMethodNames = null;
			if (listGetMethodName != null)
				listGetMethodNames = new String[] { listGetMethodName };
			else
				listGetMethodNames = getAllListMethodName();
		
			for(String getMethodName : listGetMethodNames) {
				List elementList = (List) this.callMethod(this, getMethodName);
			
				for(Object obj : elementList) {
					BaseMElement c = (BaseMElement)obj;
				
					String propName = "getName";
					if (c instanceof Mapping)
						propName = "getConcept";
				
					if(ignoreCase){
						if (mName.equalsIgnoreCase(this.callMethod(c, propName)+"")) {
							return c;
						}
					}else{
						if (mName.equals(this.callMethod(c, propName)+"")) {
							return c;
						}
					}				
				}
			}
		
			if (searchParent) {
				Model pModel = getParentModel();
				if (pModel != null) {
					e = pModel.findMElement(mName, listGetMethodName, true, false, true);
					if (e != null) {
						return e;
					}
				}
			}		

			if (searchIn) {
				for(Model imModel : includeList) {
					e = imModel.findMElement(mName, listGetMethodName, true, false, true);
					if (e != null) {
						return e;
					}
				}
			}
		
			if (searchUses) {
				for(Model uModel : useList) {
					e = uModel.findMElement(mName, listGetMethodName, true, false, false);
					if (e != null) {
						return e;
					}
				}
			}
				
			return null;
		} finally {
			inFindMElement = false;
		}
	}
	
	public IMElement findMElement(String mName, String listGetMethodName, boolean searchIn, boolean searchUses, boolean searchParent) {
		return findMElement(mName, listGetMethodName, searchIn, searchUses, searchParent, false);
	}
	
	/**
	 * Store, mapping and listener getters are absent, so a search with no getter named never
	 * returns those kinds.
	 */
	private String[] getAllListMethodName() {
		return new String[] { "getConceptList", "getRelationList", "getActionList", "getProcessList", "getTemplateList", "getFnList", "getProcedureList", "getConfigList", "getExtList"};
	}
	
	/**
	 * Calls a public no-argument method by name; any failure is printed and yields null.
	 */
	private Object callMethod(Object o, String methodName) {
		try {
			Method m = o.getClass().getMethod(methodName);
			return m.invoke(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With forceForParent true only this model's documents are validated; with false the parent,
	 * includes and uses are validated too.
	 */
	public void validate(boolean forceForParent) {
		validate(forceForParent, true, true, true);
	}
	
	/**
	 * Related models are always called with forceForParent false, so the walk spreads along the
	 * same routes as getElementList. clearModelCache runs on each entry, including the recursive
	 * ones.
	 */
	protected void validate(boolean forceForParent, boolean searchIn, boolean searchUses, boolean searchParent) {
		if (inValidate) {
			return;
		}
		inValidate = true;
		try {
			// 每次验证前清除模型缓存
			CommonValidator.clearModelCache();
		
			// Documents are validated in HashMap order, which is not defined.
			Set<String> keys = mDocMap.keySet();
			for(String k : keys) {
				MDocument md = mDocMap.get(k);
				md.validate();
			}
			if (!forceForParent) {
				if (searchParent) {
					Model pModel = getParentModel();
					if (pModel != null) {
						pModel.validate(false, true, false, true);
					}
				}
			
				if (searchIn) {
					for(Model imModel : includeList) {
						imModel.validate(false, true, false, true);
					}
				}
			
				if (searchUses) {
					for(Model uModel : useList) {
						uModel.validate(false, true, false, false);
					}
				}		
			}
		} finally {
			inValidate = false;
		}
	}
	/**
	 * 取当前语言环境
	 * @return
	 */
	
	String contextLanguage;
	/**
	 * Falls back to the default Locale's toString, such as "en_US", when unset or empty;
	 * findLabelByContextLanauge uses this value.
	 */
	public String getContextLanguage() {
		if(contextLanguage!=null && !contextLanguage.equals(""))
			return contextLanguage;
		else{
			return Locale.getDefault().toString();
		}
	}
	
	public void setContextLanguage(String lang) {
		this.contextLanguage = lang;
	}
	public static void main(String[] args){
	}
}
