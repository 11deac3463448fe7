/*
 * Static helpers for the model layer, with no shared state. They recognize root tag names and base
 * type names, convert between camel-case and hyphenated names, and trim file paths around the
 * "BIZ" directory. They also copy data type and labels from a Relation into a HasRelation where
 * those are blank. findDefaultDataModel picks a data model path by reading model.config.xml files
 * under the BIZ directory that sits beside a UI or mobileUI directory.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.HasRelation;
import com.callavel.design.model.element.Relation;

import java.lang.reflect.Field;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class ModelUtil {
	//判断是否为M文件的根元素
	public static boolean isMElement(String tagName) {
		// Matching is exact and case-sensitive, and a null tag name throws NullPointerException.
		if ( tagName.equals("concept") ||
			 tagName.equals("relation") ||
			 tagName.equals("action") ||
			 tagName.equals("process") ||
			 tagName.equals("procedure") ||
			 tagName.equals("fn")){
			return true;
		}
		return false;
	}
	
	public static String getText(String text){
		return text;
	}

	public static boolean isBaseType(String type){
		// A fresh array is built on every call, and a null type simply matches nothing and returns
		// false.
		String[] baseTypes = getBaseType();
		for(String baseType: baseTypes){
			if (baseType.equals(type)) return true;
		}
		return false;
	}
	
	public static String[] getBaseType(){
		return new String[]{"String","Integer", "Boolean", "Float", "Date", "DateTime", "Time", "Blob","Decimal","Text"};
	}
	
	//java命名转换为xml命名，如：xmlName -> xml-name
	public static String javaNameToXmlName(String javaName){
		// Example: "DataModel" gives "d" for the first char, then "ata", then "-m" for 'M', then
		// "odel", so "data-model"; an empty name throws at charAt(0).
		StringBuffer buffer = new StringBuffer();
		//首字母小写
		String first = javaName.charAt(0)+"";
		first = first.toLowerCase();
		buffer.append(first);
		int len = javaName.length();
		for(int i = 1; i<len; i++){
			char ch = javaName.charAt(i);
			// Only ASCII capitals get a hyphen, and each capital gets its own, so "URLName"
			// becomes "u-r-l-name"; digits and other chars are copied unchanged.
			if (ch >= 'A' && ch <= 'Z'){
				buffer.append(("-" + ch).toLowerCase());
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}
	
	//根据路径判断出默认数据模型(在业务建模中使用)
	public static String findDefaultDataModel(String path) {
		String dataModelDir = "";
		String file = "";
		String dev_ui_flag = "/UI/";
		String mobile_ui_flag ="/mobileUI/";
		// Backslashes are turned into slashes before searching, and "/UI/" is checked before
		// "/mobileUI/".
		int index = path.replace("\\", "/").indexOf(dev_ui_flag);
		if (index!=-1){
			dataModelDir = path.replace("\\", "/").substring(0,index);
			//UI目录之后的路径，以"/"开头
			file = path.replace("\\", "/").substring(index + dev_ui_flag.length() - 1);
		}else{
			index = path.replace("\\", "/").indexOf(mobile_ui_flag);
			if(index != -1){
				dataModelDir = path.replace("\\", "/").substring(0,index);
				file = path.replace("\\", "/").substring(index + mobile_ui_flag.length() - 1);
			}
		}
		String defaultDm = "/system/data"; //默认为内置数据模型
		// Neither flag is in the path, so no config file is read.
		if ("".equals(dataModelDir)){
			return defaultDm;
		}
		// For "/a/UI/x/y" the first config read is "/a/BIZ/x/y/model.config.xml".
		dataModelDir += "/BIZ";
		try{
			file = dataModelDir + file + "/model.config.xml";
			
			Document document = ModelParser.readFileAsXML(file);
			// Every child of the root element is read as a path, and only paths ending in
			// "/action" are followed.
			List<Element> list = document.selectNodes("/model/*");
			
			for(Element e : list){
				String refPath = e.getText().trim();
				if(refPath.endsWith("/action")){
					try{
						// The referenced path is resolved under the same BIZ directory, and the
						// first child ending in "/data" is returned as written, without the BIZ
						// prefix; a failure here skips only this reference.
						Document refDocument = ModelParser.readFileAsXML(dataModelDir + refPath + "/model.config.xml");
						List<Element> eList = refDocument.selectNodes("/model/*");
						for (Element innerE : eList) {
							String p = innerE.getText().trim();
							if (p.endsWith("/data")) {
								return p;
							}
						}
					}catch(Exception e2){
						
					}
					
				}
			}			
		}catch(Exception e){
		}
		// Reached when no referenced config names a "/data" path, or when reading the first config
		// fails.
		return defaultDm;
	}
	/**
	 * xmlName转javaName，如：xml-name-> XmlName
	 * @param str
	 * @param firstLower  首字母小写此
	 * @return
	 */
	public static String xmlNameToJavaName(String str, boolean firstLower){
		// "xml-name" gives "Xml" + "Name" = "XmlName", or "xmlName" with firstLower; an empty
		// piece, as in "a--b" or a leading "-", throws at substring(0, 1).
		String[] strs = str.split("-");
		String result = "";
		for(String tmp: strs){
			result = result + tmp.substring(0, 1).toUpperCase() +
					tmp.substring(1);
		}
		if (firstLower) result = result.substring(0, 1).toLowerCase() +
				result.substring(1);
		return result;
	}
	
	/**
	 * 根据relation重建hasRelation的datatype, label
	 * @param hasRelation
	 * @param relation
	 */
	public static void rebuildHasRelation(HasRelation hasRelation, Relation relation) {
		// Values already on hasRelation win, and only a null or empty data type or local label
		// text is filled from relation.
		if (relation==null) return;
		String dataType = hasRelation.getDataType();
		String label = hasRelation.getLocalLabelText();
		if (dataType==null || dataType.equals("")) hasRelation.setDataType(relation.getDataType());
		if (label==null || label.equals("")) hasRelation.setLabelList(relation.getLabelList());				
	}
	
	//获取本类定义的域
	public static Field getField(Object obj, String name){
		// Only fields declared on the runtime class itself are searched, not inherited ones, and
		// null is returned when none has the name.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field: fields){
			if (field.getName().equals(name)) return field;
		}
		return null;
	}
	
	public static String getRelativePath(String basePath, String path){
		// The regex "\\\\" matches one backslash; basePath is then removed wherever it occurs, not
		// only as a prefix.
		String str = path.replaceAll("\\\\", "/");
		return str.replace(basePath, "");
	}
	
	/**
	 * path的带有BIZ的相对路径
	 * @param path 使用file.getAbsolutePath，可以为D:/v5.1.0.1680_20101127190610/x5.1.0.1680/model/BIZ/SA_X/task/data/workRecord.mapping.m
	 * @return /SA_X/task/data/workRecord.mapping.m
	 */
	public static String getRelativePath(String path){
		String str = path.replaceAll("\\\\", "/");
		// Cut after the first "BIZ" in the path; with no "BIZ" the index is -1 and the result drops
		// the first two characters.
		return str.substring(str.indexOf("BIZ") + "BIZ".length());
	}
	
	/**
	 * BIZ的绝对路径
	 * @param path 使用file.getAbsolutePath，可以为D:/v5.1.0.1680_20101127190610/x5.1.0.1680/model/BIZ/SA_X/task/data/workRecord.mapping.m
	 * @return D:/v5.1.0.1680_20101127190610/x5.1.0.1680/model/BIZ
	 */
	public static String getBasePath(String path){
		// The cut is at the first "BIZ" and backslashes are not normalized; with no "BIZ" the end
		// index is -1 and substring throws.
		return path.substring(0, path.indexOf("BIZ")) + "BIZ";
	}
	
	/**
	 * Runs getRelativePath on the documented sample path and prints the result.
	 */
	public static void main(String[] args) {
		//===== 相对路径相关代码开始 ==== 
		String path = "D:/v5.1.0.1680_20101127190610/x5.1.0.1680/model/BIZ/SA_X/task/data/workRecord.mapping.m";
		String temp = getRelativePath(path);
		System.out.println(temp);
		//===== 相对路径相关代码结束 ==== 
	}
}
