/*
 * Scans the model tree for static statistics and random samples without analysing logic. exeucte
 * starts from a path, takes that model and every descendant, and parses each through ModelParser
 * with the shared modelCache. From each parsed model it adds table names, grouped by data-source
 * JNDI name, and concept names qualified by the model name into two static collections. These
 * results accumulate across runs until clearTableConceptMap is called, while clearCache empties
 * only the parse cache. getRandomAppModels separately lists the top-level application models,
 * skipping system models and dot-named directories, and returns randomly drawn ontology, process
 * and general model names.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.Concept;
import com.callavel.design.model.element.DataSource;
import com.callavel.design.model.element.Mapping;
import com.callavel.design.model.element.Store;
import com.callavel.design.model.element.Table;
import com.callavel.filesystem.FileSystemWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 提供静态的 concept 和表的概要信息，不分析逻辑。
 */
public class ModelInfomation {

	private static final Logger logger = Logger.getLogger("callavel.sta.table.count");
	
	/**
	 * 存取方式，key = jndi的名称，value=[ table Name1, table Name2 ,....]
	 */
	private static HashMap<String, Set<String>> tables = new HashMap<String, Set<String>>();
	/**
	 * Entries are "modelName/conceptName", so equal concept names in two models count separately,
	 * and a concept met again in a later run is not counted twice.
	 */
	private static Set<String> concepts = new HashSet<String>();
	/**
	 * Handed to ModelParser.parseModel for every model parsed here and emptied by clearCache.
	 */
	private static Map<String, Model> modelCache = new HashMap<String, Model>();

	public static void clearCache(){
		modelCache.clear();
	}
	
	/**
	 * Sums the set sizes per JNDI name, so a table name used under two data sources counts twice;
	 * for example {jdbcA:[T1,T2], jdbcB:[T1]} gives 3.
	 */
	public static int getTableCount(){
		int tableCount = 0;
		for(Set<String> tableList : tables.values()){
			tableCount += tableList.size();
		}
		return tableCount;
	}
	
	/**
	 * Returns the live map rather than a view, so changes made by callers alter the statistics.
	 */
	public static HashMap<String, Set<String>> getTables(){
		return tables;
	}
	
	public static Set<String> getConcepts(){
		// A read-only view: it reflects later additions but rejects changes.
		return Collections.unmodifiableSet(concepts);
	}

	public static int getConceptCount(){
		return concepts.size();
	}

	public static void execute(){
		exeucte("/");
	}
	
	public static void exeucte(String path) {
		long startTime = System.currentTimeMillis();
		// A null, empty or relative path throws a RuntimeException before anything is parsed.
		if (path == null || path.equals("") || !path.startsWith("/")) {
			throw new RuntimeException("输入参数path：" + path + "不符合规则！");
		}
		
		// Switched on before parsing and not switched back within this method.
		ModelParser.setCacheFlag(true);
		
		// The start path itself plus every descendant model, with no exclusions.
		Set<String> modelNames = getModelNames(path);
		for(String modelName : modelNames){
			Model model = ModelParser.parseModel(FileSystemWrapper.instance().getBase(), modelName, modelCache, true, true, true, null, true);
			computeTableCount(model);
			computeConceptCount(model);
		}
		System.out.println("静态分析业务模型：" + (System.currentTimeMillis() - startTime) + "ms");
		if(logger.isDebugEnabled()) logger.debug("静态分析业务模型：" + (System.currentTimeMillis() - startTime) + "ms");
	}

	private static void computeConceptCount(Model model){
		List<Concept> conceptList = new ArrayList<Concept>();
		model.getElementList(conceptList, "conceptList" ,false,false,false);
		for(Concept c : conceptList){
			String cName = c.getName();
			concepts.add(model.getName() + "/" + cName);
		}
	}
	
	private static String getJndiName(Model model){
		DataSource d = model.getDataSource();
		return d != null ? d.getText() : null;
	}
	
	// 计算库表数目
	private static void computeTableCount(Model model){
		// 获取jndi名称
		String jndiName = getJndiName(model);
		// Models with no data source, or with blank data-source text, add no tables and create no
		// JNDI entry.
		if(jndiName == null || jndiName.trim().equals("")){
			return;
		}
		// 获取库表数
		Set<String> tableNames = tables.get(jndiName);
		if(tableNames == null){
			tableNames = new HashSet<String>();
			tables.put(jndiName, tableNames);
		}
		
		// 模型中所使用到的逻辑表
		List<Store> storeList = new ArrayList<Store>();
		model.getElementList(storeList, "storeList" ,true,false,true);
		for(Store s : storeList){
			// A store with no mapping counts under its own name; a mapped store adds every table
			// of its mapping instead, and the store name itself is not added.
			Mapping mapping = model.findMapping(s.getName());
			if(mapping == null) {
				tableNames.add(s.getName());
			}else {
				List<Table> tableList = mapping.getTableList();
				for(Table t : tableList){
					tableNames.add(t.getName());
				}
			}
		}
	}
	
	private static Set<String> getModelNames(String modelName){
		return getModelNames(modelName, null);
	}
	
	/**
	 * Draws distinct indices in [0, length) by repeated random draws, discarding repeats, until
	 * min(length, num) have been found; for example, length 5 and num 3 give three different
	 * indices, and length 0 returns an empty array without drawing.
	 */
	private static int [] getRandoms(int length,int num){
		int minLen = Math.min(length, num);
		int [] rets = new int[minLen];
		
		boolean continueFlag = false;
    	int flag = 0;
		while(flag < minLen){
			int randNum = Math.abs(new Random().nextInt()) % length;
	        // continueFlag ends true only when the draw equals an index already kept; it is then
	        // reset so that the next draw starts clean.
	        for(int i = 0;i < flag;i++){
	           if(rets[i] == randNum){
	        	  continueFlag = true;
	        	  break;
	           }else{
	        	   continueFlag = false;
	           }
	        }
	        if(continueFlag) continueFlag = false;
	        else{
        	  rets[flag] = randNum ;
	          flag++;
	        }
		}
		
		return rets;

	}

	/**
	 * Walks the set in its iteration order and keeps the entries whose position was drawn, joining
	 * them with "==="; an empty set gives an empty string.
	 */
	private static String getRandoms(Set<String> modelNames, int num){
		StringBuffer rets = new StringBuffer("");
		if(modelNames.size() > 0) {
			int length = modelNames.size();
			int [] randomIndexs = getRandoms(length, num);
			
			int i = 0;
			for(String modelName : modelNames){
				if(exist(i, randomIndexs)){
					if(rets.length() > 0) rets.append("===");
					rets.append(modelName);
				}
				i++;
			}
		}
		return rets.toString();
	}
	
	private static boolean exist(int index, int [] randomIndexs){
		for(int i=0; i<randomIndexs.length; i++){
			if(index == randomIndexs[i]){
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取业务模型列表（系统模型以外的顶层模型）
	 */
	private static List<String> getAppModelNames(){
		List<String> modelNames = new ArrayList<String>();
		Set<String> sysModelNames = getSysModel();
		
		// Only direct children of the root are considered.
		List<String> topLevelDirs = FileSystemWrapper.instance().getDirs("/");
		for(String dir : topLevelDirs){
			if(new File(dir).getName().startsWith(".")) continue;
			String fName = ModelParser.getModelName(dir);
			if(sysModelNames.contains(fName)) continue;
			else {
				modelNames.add(fName);
			}
		}
		return modelNames;
	}
	
	/**
	 * 随机获取业务模型中的本体模型
	 * @param appModelName
	 */
	private static String getAppOntologyModelName(String appModelName){
		return getRandoms(getChildModelNames(appModelName, "/ontology"), 1);
	}
	
	/**
	 * 随机获取业务模型中的工作流模型
	 * @param appModelName
	 */
	private static String getAppProcessModelName(String appModelName){
		// First finds every model below the application whose name ends in "/process", then adds
		// each of them with all its descendants before drawing one.
		Set<String> flowModels = getChildModelNames(appModelName, "/process"); // 所有工作流模型
		Set<String> flowModelNames = new HashSet<String>();
		for(String flowModel : flowModels){
			flowModelNames.addAll(getModelNames(flowModel));
		}
		return getRandoms(flowModelNames, 1);
	}
	
	/**
	 * 随机获业务模型
	 * @param appModelName
	 */
	private static String getAppModelName(String appModelName, int numCount){
		// Draws up to three names from the application model and all its descendants, joined by
		// "===".
		return getRandoms(getModelNames(appModelName), 3);
	}
	
	/**
	 * 随机选取业务模型中的”本体模型、工作流模型、业务模型“列表。 
	 * {"ontology" : "本体模型", "process" : "工作流模型", "model" : "业务模型"}
	 */
	public static Map<String, String> getRandomAppModels(){
		Map<String, String> businessModelMap = new HashMap<String, String>();
		List<String> appNames = getAppModelNames();
		int appModelCount = appNames.size();
			
		// With no application models the map stays empty.
		if(appModelCount > 0){
			String [] bizModels = new String[3]; 
			// When fewer than three applications exist, index is clamped to the last draw: with
			// two, slots 1 and 2 both use rands[1]; with one, all three use rands[0].
			int [] rands = getRandoms(appModelCount, 3);
			
			int length = Math.min(rands.length, 3);
			int endIndex = length - 1;
			int index = 0;
			bizModels[0] = appNames.get(rands[index++]);
			index = Math.min(index, endIndex);
			bizModels[1] = appNames.get(rands[index++]);
			index = Math.min(index, endIndex);
			bizModels[2] = appNames.get(rands[index]);
			
			// Each key is sampled from a possibly different application; the ontology and process
			// values are empty strings when no matching model exists, while "model" always
			// includes at least the application itself.
			businessModelMap.put("ontology", getAppOntologyModelName(bizModels[0]));
			businessModelMap.put("process", getAppProcessModelName(bizModels[1]));
			businessModelMap.put("model", getAppModelName(bizModels[2], 3));
		}
		return businessModelMap;
	}

	/**
	 * 获取appFullModelName及其所有子模型列表(不包含childrenModelName中的模型)
	 * @param appFullModelName
	 * @param childrenModelName
	 */
	private static Set<String> getModelNames(String appFullModelName, Set<String> childrenModelName){
		// Starts with the given model itself, then adds its descendants.
		Set<String> childs = new HashSet<String>();
		childs.add(appFullModelName);
		childs.addAll(getChildModelNames(appFullModelName, childrenModelName));
		return childs;
	}
	
	/**
	 * Recurses into every child whether or not it matched, so suffix matches are found at any
	 * depth; dot-named directories and null or blank model names are skipped.
	 */
	private static Set<String> getChildModelNames(String modelName, String packageName){
		Set<String> childrenModelNames = new HashSet<String>();
		List<String> childs = FileSystemWrapper.instance().getDirs(modelName);
		for(String dir : childs){
			if(new File(dir).getName().startsWith(".")) continue;
			String childModelName = ModelParser.getModelName(dir);
			if(childModelName == null || childModelName.trim().equals("")) continue;
			else {
				if(childModelName.endsWith(packageName)){
					childrenModelNames.add(childModelName);
				}
					
				childrenModelNames.addAll(getChildModelNames(childModelName, packageName));
			}
		}
		return childrenModelNames;
	}
	
	/**
	 * Unlike the suffix variant, a child listed in childrenModelName is skipped together with its
	 * whole subtree; a null set excludes nothing.
	 */
	private static Set<String> getChildModelNames(String modelName, Set<String> childrenModelName){
		Set<String> allChildModels = new HashSet<String>();
		List<String> childs = FileSystemWrapper.instance().getDirs(modelName);
		for(String dir : childs){
			if(new File(dir).getName().startsWith(".")) continue;
			String childModelName = ModelParser.getModelName(dir);
			if((childrenModelName != null && childrenModelName.contains(childModelName)) || (childModelName == null || childModelName.trim().equals(""))) continue;
			else {
				allChildModels.add(childModelName);
				allChildModels.addAll(getChildModelNames(childModelName, childrenModelName));
			}
		}
		return allChildModels;
	}
	
	
	// 系统自带的一些模型
	private static Set<String> getSysModel(){
		// A new set is built on each call and compared against ModelParser.getModelName results
		// for top-level directories.
		Set<String> sysModel = new HashSet<String>();
		sysModel.add("/system");
		sysModel.add("/SA");
		sysModel.add("/portal");
		sysModel.add("/portal2");
		sysModel.add("/bin");
		sysModel.add("/demo");
        sysModel.add("/class");

		return sysModel;
	}
	public static void main(String[] args){
		// The file system must be initialised before execute runs, because the scan reads
		// directories through FileSystemWrapper.
		FileSystemWrapper.init("E:/x5_version/x5.2.1.1797/model/BIZ");//目录为.m文件的父目录
		execute();
		
		System.out.println("===================库表信息=================");
		System.out.println("库表数：" + getTableCount());
		for(String jndi : tables.keySet()){
			if(tables.get(jndi).size() == 0) continue;
			
			System.out.println("jndi: " + jndi + ", 库表数：" + tables.get(jndi).size());
			int i = 0;
			String temp = "";
			// Each table name is prefixed with "; ", and a line break follows every tenth name.
			for(String table : tables.get(jndi)){
				temp = temp + "; " + table; 
				i++;
				if(i == 10){
					temp = temp + "\n";
					i=0;
				}
			}
			System.out.println(temp);
		}

		System.out.println("===================概念信息=================");
		System.out.println("概念数: " + getConceptCount());
		int i = 0;
		String temp = "";
		for(String concept : concepts){
			temp = temp + concept;
			i++;
			if(i == 10){
				i=0;
				temp = temp + "\n";
			}
		}
		System.out.println(temp);
	}

	/**
	 * Resets the accumulated statistics but not modelCache; call clearCache as well for a full
	 * reset.
	 */
	public static void clearTableConceptMap() {
		concepts.clear();
		tables.clear();
	}
	

	
}
