/*
 * Validates model elements against their ValidateConfig annotations and records each failure
 * either as a ModelProblem or as a thrown RuntimeException, depending on the bException flag
 * passed down. validateByAnnotation and the four-argument validateElementAttribute are the entry
 * points; they run per-attribute checks in a fixed order (emptiness, naming, enumerated values,
 * references, expressions, uniqueness) and, for class-level annotations, call uniqueCheck.
 * Reference, expression and document-level uniqueness checks need the whole model, which getModel
 * parses from the element's file and keeps in the static modelCache keyed by owner model name. The
 * cache is shared by all callers until clearModelCache empties it.
 */
package com.callavel.design.model;

import com.callavel.design.model.annotation.ValidateConfig;
import com.callavel.design.model.element.BaseMElement;
import com.callavel.design.model.element.HasRelation;
import com.callavel.design.model.element.IMElement;
import com.callavel.design.model.element.Process;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验辅助类。
 */
public class CommonValidator {
	/**
	 * Keyed by the element's owner model name, so every element of the same model reuses one
	 * parsed Model until the cache is cleared.
	 */
	static private Map<String, Model> modelCache = new HashMap<String, Model>();

	/**
	 * 清空缓存。
	 */
	static public void clearModelCache(){
		modelCache.clear();
	}

	/**
	 * Only String and primitive-typed attributes are checked, and only the exact value "" fails; a
	 * null value passes. On failure it throws when bException is true, otherwise records an ERROR
	 * under the XML form of propName, and returns false.
	 */
	static public boolean attributeEmptyCheck(IMElement element, Class<?> clazz, String propName, Object value, boolean bException){
		boolean canEmpty = true;
		//判断是不是String或者基本类型，值为空字符串是非法的。
		if (clazz.equals(String.class) || clazz.isPrimitive()){
			if ("".equals(value)) {
				canEmpty = false;
			}
		}
		if (!canEmpty){
			if (bException){
				throw new RuntimeException("属性值不允许为空。");
			}else{
				ModelProblemManager.addProblem(element, propName, ModelUtil.javaNameToXmlName(propName) + "属性值不允许为空", ModelProblem.ERROR);
			}
		}
		return canEmpty;
	}
	
	static public boolean namingCheck(String name){
		// For example "_a1" and "abc" match, while "1a", "a-b" and the empty string do not.
		Pattern pattern = Pattern.compile("^[A-Za-z_]\\w*$"); //数字、字母和下划线, 且不能以数字开头，
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}
	
	/**
	 * values is a comma-separated list; each entry is trimmed before comparison but the value
	 * itself is not. A null value always passes because there is nothing to check.
	 */
	static public boolean enumValuesCheck(String values, Object value){
		if(value != null){
			String vs = values;
			String v = value.toString();
			// A trailing "/i" makes the match case-insensitive: values "A, b/i" and value "B"
			// become list "a, b" and value "b", which matches the trimmed entry "b".
			if(vs.endsWith("/i")){
				vs = vs.substring(0, vs.length() - 2).toLowerCase();
				v = v.toLowerCase();
			}
			String[] vl = vs.split(",");
			for (String string : vl) {
				if(string.trim().equals(v)){
					return true;
				}
			}
		}
		// 无值表示不需要检测
		return value == null;
	}
	
	/**
	 * Reports the first other element whose propName value equals propValue, then stops. Top-level
	 * elements are compared across the whole model and nested ones only with their siblings;
	 * isSameTag drops the requirement that the other element has the same class.
	 */
	static public void validateDuplicateAttr(MDocument mDoc, IMElement element, String propName, String propValue, boolean isSameTag, boolean bException, boolean isError, boolean excludeUse){
		//isSameTag=true不判断tag名，只判断属性和值是否相同
		String curDocName = null;
		if (element.getOwnerMDocument() != null){
			curDocName = element.getOwnerMDocument().getFileName();
		}
		
		Location curLocation = element.getLoaction();
		Model model;
		List allList = null;  //所有的元素

		IMElement pe = element.getParentMElement();
		// A parent that is the document itself means a top-level element, so candidates come from
		// the model; otherwise they come from the parent's children.
		if(pe instanceof MDocument){
			model = getModel(mDoc, element);
			if(!excludeUse){
				// 通过反射取model中同类元素的列表
				Class<? extends IMElement> c = element.getClass();
				Method getModelList = null;
				// The list getter is found by naming convention: an element class with simple name
				// X needs a public no-argument getXList on the model class, otherwise allList
				// stays null and nothing is checked.
				String methodName = "get" + c.getSimpleName() + "List";
				Class<? extends Model> mc = model.getClass();
				try {
					getModelList = mc.getMethod(methodName);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				if (getModelList != null){
					try {
						allList = (List)getModelList.invoke(model);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}else{
				// 获取所有文档及引入模型中的元素
				allList  = new ArrayList();
				// With excludeUse every stored element of every document and of every included
				// model is a candidate, regardless of class.
				Map<String, MDocument> mDocMap = model.getMDocMap();
				for (Map.Entry<String, MDocument> entry : mDocMap.entrySet()) {
					MDocument doc = entry.getValue();
					List plist = doc.getStoreList();
					allList.addAll(plist);
				}
	
				List<Model> includeList = model.getIncludeList();
				for (Model includeModel : includeList) {
					allList.addAll(includeModel.getStoreList());
				}
			}
		}else{
			// Without an owning document file name there is no way to tell the element's own
			// occurrence apart, so the check is skipped.
			if (curDocName == null){
				return;
			}
			Class<? extends IMElement> c = element.getClass();
			BaseMElement parent = (BaseMElement)pe;
			allList = parent.getAllChild();
			//过滤
			List list = new ArrayList();
			for (Iterator iter = allList.iterator();iter.hasNext();){
				IMElement e = (IMElement)iter.next();
				Class<? extends IMElement> tmpc = e.getClass();
				// With isSameTag every sibling is a candidate; otherwise only siblings of exactly
				// the element's class are kept.
				if (isSameTag){
					//只判断属性和其值
					list.add(e);
				}else if (tmpc.equals(c)){
					list.add(e);
				}
			}
			for (Iterator iter = list.iterator();iter.hasNext();){
				IMElement e = (IMElement)iter.next();
				String tmpDocName = e.getOwnerMDocument().getFileName();
				Location l = e.getLoaction();
				//不是一个文件，或者不是同一个地方时继续
				boolean notEqual = !( curDocName.equals(tmpDocName) && curLocation.getLineNum() == l.getLineNum() 
				      		&& curLocation.getColNum() == l.getColNum());
				// Without mDoc any candidate at the same file, line and column counts as the
				// element itself. With mDoc that position match already implies the same file
				// name, so the expression reduces to skipping only when the position matches and
				// the candidate equals the element.
				if(mDoc != null){
					//有mDoc时，只有同一位置的同一元素才跳过
					notEqual = !(!notEqual && (!curDocName.equals(tmpDocName) || e.equals(element)));
				}
				if (!notEqual){
					continue;
				}
				String tmpLocalName = (String)e.getProperty(propName);
				// For elements implementing HasRelation, a missing localName falls back to the
				// relation property before comparing.
				if (tmpLocalName == null && e instanceof HasRelation && "localName".equals(propName)){
					tmpLocalName = (String)e.getProperty("relation");
				}
				if (tmpLocalName != null && tmpLocalName.equals(propValue)){
					if(bException){
						throw new RuntimeException(ModelUtil.javaNameToXmlName(propName) + " 重复。");
					}
					ModelProblemManager.addProblem(element, propName, propName + " 重复。", isError ? ModelProblem.ERROR : ModelProblem.WARNING);
					return;
				}
			}
			return;
		}

		// Reached only for top-level elements; nested ones returned inside the branch above.
		if (curDocName == null){
			return;
		}
		if(allList != null){
			for (Iterator iter = allList.iterator();iter.hasNext();){
				Object oe= iter.next();
				IMElement e = (IMElement)oe;
				String tmpDocName = e.getOwnerMDocument().getFileName();
				Location l = e.getLoaction();
				//不是一个文件，或者不是同一个地方时继续
				boolean notEqual = !( curDocName.equals(tmpDocName) && curLocation.getLineNum() == l.getLineNum() 
				      		&& curLocation.getColNum() == l.getColNum());
				if(mDoc != null){
					//有mDoc时，只有同一位置的同一元素才跳过
					notEqual = !(!notEqual && (!curDocName.equals(tmpDocName) || e.equals(element)));
				}
				if (!notEqual){
					continue;
				}
				String tmpLocalName = (String)e.getProperty(propName);
				if (tmpLocalName != null && tmpLocalName.equals(propValue)){
					String message = ModelUtil.javaNameToXmlName(propName) + " 重复";
					if (!tmpDocName.equals(curDocName)){
						String simpleName = tmpDocName;
						// The location shown is the path after "/BIZ/", keeping its leading slash:
						// "/w/BIZ/sys/a.m" has the match at index 2, so substring(6) gives
						// "/sys/a.m".
						int index = tmpDocName.toUpperCase().indexOf("/BIZ/");
						if (index != -1){
							simpleName = tmpDocName.substring(index + 4);
						}
						message = message + "     位置   " + simpleName;
					}
					if(bException){
						throw new RuntimeException(message);
					}
					ModelProblemManager.addProblem(element, propName, message, isError ? ModelProblem.ERROR : ModelProblem.WARNING);
					return;
				}
			}
		}
	}
	
	/**
	 * 重名检查 <br>
	 * e.g. name唯一性校验 元素中定义的name 必须在同类元素定义是唯一的
	 *
	 * @param doc 文档
	 * @param element 元素
	 * @param propName 属性名，多个用逗号分隔
	 * @param isSameTag 为true时不判断标签名
	 * @param isError 是否error
	 * @param excludeUse 是否有引入导入
	 * @return boolean
	 */
	static public boolean uniqueCheck(MDocument doc, IMElement element, String propName, boolean isSameTag, boolean isError, boolean excludeUse){
		String curDocName = element.getOwnerMDocument().getFileName();
		Location curLocation = element.getLoaction();
		
		String keyValue = "";
		// Builds one composite key by joining each listed property's value with commas; string
		// concatenation turns a null value into "null", so "name, type" with name "a" and type
		// unset gives "a,null".
		String[] keys = propName.split(",");
		for (String key : keys ){
			if (!"".equals(keyValue)){
				keyValue += ",";
			}
			keyValue = keyValue + element.getProperty(key.trim());
		}
		
		Model model;
		List allList = null;//所有的元素
		
		IMElement pe = element.getParentMElement();
		if (pe instanceof MDocument){//没有parent
			
			model = getModel(doc, element);
			
			if(!excludeUse){
				// 通过反射取model中同类元素的列表
				Class<? extends IMElement> c = element.getClass();
				Method getModelList = null;
				String methodName = "get" + c.getSimpleName() + "List";
				Class<? extends Model> mc = model.getClass();
				try {
					getModelList = mc.getMethod(methodName);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				if (getModelList != null){
					try {
						allList = (List)getModelList.invoke(model);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}else{
				allList  = new ArrayList();
				//获取所有文档及引入模型中的元素
				Map<String, MDocument> mDocMap = model.getMDocMap();
				for (Map.Entry<String, MDocument> entry : mDocMap.entrySet()) {
					MDocument md = entry.getValue();
					List plist = md.getStoreList();
					allList.addAll(plist);
				}
	
				List<Model> includeList = model.getIncludeList();
				for (Model includeModel : includeList) {
					allList.addAll(includeModel.getStoreList());
				}
			}
		}else{
			// Nested elements are compared only with siblings from the parent's children, filtered
			// by class unless isSameTag is set.
			Class<? extends IMElement> c = element.getClass();
			BaseMElement parent = (BaseMElement)element.getParentMElement();
			allList = parent.getAllChild();
			//过滤
			List list = new ArrayList();
			for (Iterator iter = allList.iterator();iter.hasNext();){
				IMElement e = (IMElement)iter.next();
				Class<? extends IMElement> tmpc = e.getClass();
				if (isSameTag){
					//只判断属性和其值
					list.add(e);
				}else{
					if (tmpc.equals(c)){
						list.add(e);
					}
				}
			}
			allList = list;
		}
		
		if(allList != null){
			for (Iterator iter = allList.iterator();iter.hasNext();){
				Object oe= iter.next();
				IMElement e = (IMElement)oe;
				String tmpDocName = e.getOwnerMDocument().getFileName();
				Location l = e.getLoaction();
				//不是一个文件，或者不是同一个地方时继续
				boolean notEqual = !( curDocName.equals(tmpDocName) && curLocation.getLineNum() == l.getLineNum() 
				      		&& curLocation.getColNum() == l.getColNum());
				// Unlike validateDuplicateAttr, the element's own occurrence is recognised purely
				// by file name, line and column.
				if(!notEqual)
					continue;
				
				String key = "";
				for (String tmpKey : keys ){
					if (!"".equals(key)){
						key += ",";
					}
					key += e.getProperty(tmpKey.trim());
				}
				// The same composite key is rebuilt for the candidate, so every listed property
				// must match for a conflict.
				if (keyValue.equals(key)){
					String simpleName = tmpDocName;
					int index = tmpDocName.toUpperCase().indexOf("/BIZ/");
					if (index != -1){
						simpleName = tmpDocName.substring(index + 4);
					}
					// The message carries the line and column of the other definition, not of the
					// element being checked.
					ModelProblemManager.addProblem(element, element.getTagName() + "定义和文件“" + simpleName + "”中的定义冲突     位置   " + l.getLineNum() + "行  " + l.getColNum() + "列", isError ? ModelProblem.ERROR : ModelProblem.WARNING);
					return true;
				}
			}
		}
		// Returns true on every path, whether or not a conflict was reported; the outcome is
		// visible only through the recorded problem.
		return true;
	}

	/**
	 * Returns the cached model for the element's owner model name, parsing it on first use from
	 * the given document, or from the element's own document when mDoc is null.
	 */
	static public Model getModel(MDocument mDoc, IMElement element){
		Model model;
		String ownUri = element.getOwnerModelName();
		model = modelCache.get(ownUri);
		if (model == null){
			MDocument md = mDoc;//如果有mDoc，使用mDoc
			if (md == null){
				md = element.getOwnerMDocument();
			}
			List tmpList = new ArrayList();
			try {
				// The canonical path with forward slashes is the single file handed to the parser
				// in tmpList.
				File f = new File(md.getFileName());
				String path = f.getCanonicalPath();//得到了绝对路径
				path = path.replace("\\", "/");
				tmpList.add(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The model base is the file name cut after its first "BIZ", matched case-insensitively
			// like getModelName does. For example "/w/BIZ/sys/a.m" gives the base "/w/BIZ".
			int bizEnd = md.fileName.toUpperCase().indexOf("BIZ") + "BIZ".length();
			model = ModelStaxParser.parseModel(md.fileName.substring(0, bizEnd), ownUri, tmpList, false);
			// The document is registered under its path after the base, so "/w/BIZ/sys/a.m" is
			// stored as "/sys/a.m"; bizEnd still fits because replacing backslashes does not
			// change the length.
			String key = md.fileName.replace("\\", "/");
			key = key.substring(bizEnd);
			model.addMDocument(key, md);

			//保存到缓冲
			modelCache.put(ownUri, model);
		}
		// A supplied mDoc is added again on every call, under its full file name, so the cached
		// model sees the document being edited.
		if(mDoc != null){  //加入传入的文档
			model.addMDocument(mDoc.fileName, mDoc);
		}
		return model;
	}
	
	/**
	 * Resolves value according to refType; an empty or unknown refType, or a null value, matches
	 * no branch and passes. problemType stays ERROR for every failure.
	 */
	static private boolean refTypeCheck(MDocument mDoc, IMElement element, String propName, String refType, Object value, boolean bException){
		boolean check = true;
		if (value != null){
			String message = "";
			String exceptionMessage = "";
			int problemType = ModelProblem.ERROR;
			if ("MODEL-PATH".equals(refType)) {
	            //检查路径是否存在
	            if (value != null) {
		            Model model = getModel(mDoc, element);
	                String filePath;
	                // Avoids a doubled slash when joining: "/a.m" and "a.m" both give basePath +
	                // "/a.m".
	                if (value.toString().startsWith("/")) {
	                    filePath = model.getBasePath() + value;
	                } else {
	                    filePath = model.getBasePath() + "/" + value;
	                }
	                File file = new File(filePath);
	                if (!file.exists()) {
	                	message = "模型路径不存在（" + value + "）";
	                	check = false;
	                }
	            }
			}else if ("CONCEPT".equals(refType)) {
				//可能是引入外部的关联
				Model model = getModel(mDoc, element);
				if (model.findConcept(value.toString()) == null){
					message = "引用的concept “" + value + "” 不存在";
					exceptionMessage = "引用的concept “" + value + "” 不存在";
					check = false;
				}
			}else if ("RELATION".equals(refType)) {
				//可能是引入外部的关联
				Model model = getModel(mDoc, element);
				IMElement r = model.findRelation(value.toString());
				if (r == null){
					message = "引用的relation “" + value + "” 不存在: " + propName;
					exceptionMessage = "引用的relation “" + value + "” 不存在";
					check = false;
				}
			}else if ("ACTION".equals(refType)) {
				//可能是引入外部的action
				Model model = getModel(mDoc, element);
				IMElement r = model.findAction(value.toString());
				if (r == null){
					message = "引用的action “" + value + "” 不存在";
					exceptionMessage = "引用的action “" + value + "” 不存在";
					check = false;
				}
			}else if ("PROCEDURE".equals(refType)) {
				//可能是引入外部的Procedure
				Model model = getModel(mDoc, element);
				IMElement r = model.findProcedure(value.toString());
				if (r == null){
					message = "引用的procedure “" + value + "” 不存在";
					exceptionMessage = "引用的procedure “" + value + "” 不存在";
					check = false;
				}
			}else if ("ACTIVITY".equals(refType)){
				// The ACTIVITY, TOKEN and unit lookups search only within the nearest enclosing
				// Process; if there is none, no check is made and the value passes.
				BaseMElement e = (BaseMElement)element;
				while(e != null && ! (e instanceof Process)){
					e= (BaseMElement)e.getParentMElement();
				}
				if (e != null){
					IMElement r = e.findChildByProperty("name", value.toString());
					if (r == null){
						message = "引用的activity “" + value + "” 不存在";
						exceptionMessage = "引用的activity “" + value + "” 不存在";
						check = false;
					}else if (!r.getClass().getSimpleName().endsWith("Activity")){
						message = "引用的activity “" + value + "” 非法";
						exceptionMessage = "引用的activity “" + value + "” 非法";
						check = false;
					}
				}
			}else if ("TOKEN".equals(refType)){
				BaseMElement e = (BaseMElement)element;
				while(e != null && ! (e instanceof Process)){
					e= (BaseMElement)e.getParentMElement();
				}
				if (e != null){
					IMElement r = e.findChildByProperty("name", value.toString());
					if (r == null){
						message = "引用的token “" + value + "” 不存在";
						exceptionMessage = "引用的token “" + value + "” 不存在";
						check = false;
					}else if (!r.getClass().getSimpleName().endsWith("Token")){
						message = "引用的token “" + value + "” 非法";
						exceptionMessage = "引用的token “" + value + "” 非法";
						check = false;
					}
				}
			}else if ("unit".equals(refType)){
				BaseMElement e = (BaseMElement)element;
				while(e != null && ! (e instanceof Process)){
					e= (BaseMElement)e.getParentMElement();
				}
				if (e != null){
					IMElement r = e.findChildByProperty("name", value.toString());
					if (r == null){
						message = "引用的activity或place “" + value + "” 不存在";
						exceptionMessage = "引用的activity或place “" + value + "” 不存在";
						check = false;
					}else{
						String t = r.getClass().getSimpleName();
						if (!t.endsWith("Activity") && !t.endsWith("Place"))  {
							message = "引用的activity或place “" + value + "” 非法";
							exceptionMessage = "引用的activity或place “" + value + "” 非法";
							check = false;
						}
					}
				}
			}
			
			// MODEL-PATH sets only message, so that text is reused for the exception.
			if(!check){
				if (bException){
					if ("".equals(exceptionMessage)){
						exceptionMessage = message;
					}
					throw new RuntimeException(exceptionMessage);
				}else{
					ModelProblemManager.addProblem(element, message, problemType);
				}
			}
		}

		return check;
	}
	
	/**
	 * Runs the checks for one attribute in order and stops the later ones after the first failure,
	 * since each step needs check to be true. Types other than String and primitives skip every
	 * check and return true.
	 */
	static public boolean validateElementAttribute(MDocument mDoc, IMElement element, Class<?> clazz, ValidateConfig vc, String propName, Object value, boolean bException){
		boolean check = true;
		String message = "";
		String exceptionMessage = "";
		int problemType = ModelProblem.ERROR;

		if (clazz == String.class || clazz.isPrimitive()){
			if (vc.required()){
				// A missing required value sets only message, so even with bException it is
				// recorded as a problem rather than thrown.
				if (value == null){
					check = false;
					message = "必须的属性: " + ModelUtil.javaNameToXmlName(propName);
				}else if (!vc.allowEmpty()){
					// attributeEmptyCheck throws or records its own problem and leaves message
					// empty, so no second problem is added below.
					check = attributeEmptyCheck(element, clazz, propName, value, bException);
				}
			}else{
				if (!vc.allowEmpty()){
					check = attributeEmptyCheck(element, clazz, propName, value, bException);
				}
			}
			if (check && vc.isName() && value != null){
				if(!namingCheck(value.toString())){
					check = false;
					message = "不合法的命名(只能包含数字、字母和下划线，且不能以数字开头): " + ModelUtil.javaNameToXmlName(propName);
					exceptionMessage = "非法的命名，只能包含数字、字母和下划线，且不能以数字开头。";
				}
			}
			String refType = vc.refType().trim();
			String values = vc.values().trim();
			// A value outside the enumerated list fails only when no refType is given. With a
			// refType, values is cleared so the reference check runs instead: values "a,b" with
			// refType "CONCEPT" accepts "x" if a concept "x" exists.
			if (check && !"".equals(values) && !enumValuesCheck(values, value)){
				if("".equals(refType)){
					check = false;
					values = values.trim();
					if(values.startsWith(",")){
						values = values.substring(1);
					}
					if(values.endsWith("/i")){
						values = values.substring(0, values.length() - 2);
					}
					message = "错误的取值(可选的取值 “" + values + "”): " + ModelUtil.javaNameToXmlName(propName);
					exceptionMessage = "错误的值，正确的取值范围( " + values + ")";
				}else{
					values = "";
				}
			}
			// The reference check runs only when no enumeration remains, so a value that matched
			// the list is never resolved as a reference.
			if (check && "".equals(values) && !"".equals(value)){
				check = refTypeCheck(mDoc, element, propName, refType, value, bException);
			}
			if (check && vc.isExpr() && value != null){
				//判断表达式
	            Model model = getModel(mDoc, element);
	            message = expressionCheck(value.toString(), model);
	            exceptionMessage = message;
	            // expressionCheck reports success as a null or empty message; any other text is
	            // the failure message for both outputs.
	            check = (message==null || "".equals(message));
			}
			if (check && value != null){
		        // The unique string is "true" optionally followed by "/error" and "/excludeUse",
		        // e.g. "true/error/excludeUse" sets both flags. unique is compared across tags and
		        // takes precedence over uniqueSameType.
		        if(vc.unique().startsWith("true")){  
		        	String unique = vc.unique();
		        	boolean isError = false;
		        	boolean excludeUse = false;
		        	if(unique.contains("/error")){
		        		isError = true;
		        		unique = unique.replace("/error", "");
		        	}
		        	if(unique.contains("/excludeUse")){
		        		excludeUse = true;
		        		unique = unique.replace("/excludeUse", "");
		        	}
		        	validateDuplicateAttr(mDoc, element, propName, value.toString(), true, bException, isError, excludeUse);
		        }else if(vc.uniqueSameType().startsWith("true")){
		        	String unique = vc.uniqueSameType();
		        	boolean isError = false;
		        	boolean excludeUse = false;
		        	if(unique.contains("/error")){
		        		isError = true;
		        		unique = unique.replace("/error", "");
		        	}
		        	if(unique.contains("/excludeUse")){
		        		excludeUse = true;
		        		unique = unique.replace("/excludeUse", "");
		        	}
		        	validateDuplicateAttr(mDoc, element, propName, value.toString(), false, bException, isError, excludeUse);
		        }
			}
		}

		if(!check){
			if(bException && !"".equals(exceptionMessage)){
				throw new RuntimeException(exceptionMessage);
			}
			if (!"".equals(message)){
				ModelProblemManager.addProblem(element, propName, message, problemType);
			}
		}
		return check;
	}
	
	/**
	 * Always uses bException true, so a missing reference is thrown rather than recorded.
	 */
	static public boolean validateElementRefAttribute(MDocument mDoc, IMElement element, String propName, String refType, Object value) {
		boolean bException = true;
		return refTypeCheck(mDoc, element, propName, refType, value, bException);
	}
	
	// 校验属性值
	static public void validateElementAttribute(MDocument mDoc, IMElement element, String propName, Object value) {
		// Clearing first makes getModel reparse the model from files instead of reusing an earlier
		// parse.
		clearModelCache();
		
		Class<? extends IMElement> c = element.getClass();
		Field f = null;
		// 属性也可能声明在父类中
		for (Class<?> k = c; f == null && k != null; k = k.getSuperclass()) {
			// Walks from the element's class up through its superclasses until a field named
			// propName is found.
			try {
				f = k.getDeclaredField(propName);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
			}
		}
		Class<?> type = f.getType();
		
		// Fields without ValidateConfig get only the empty-string check; both paths throw on
		// failure.
		ValidateConfig vc = f.getAnnotation(ValidateConfig.class);
		if (vc == null){
			boolean bException = true;
			attributeEmptyCheck(element, type, propName, value, bException);
		}else{
			boolean bException = true;
			validateElementAttribute(mDoc, element, type, vc, propName, value, bException);
		}
	}
	
	/**
	 * Any exception thrown while validating is printed and swallowed, and the element then counts as
	 * invalid.
	 */
	@SuppressWarnings("unchecked")
	public static boolean validateByAnnotation(IMElement element){
		// Returns false for a null element; otherwise the result combines the unique check, stored
		// attribute errors and every declared field's check.
		boolean flag = true;
		try{
			if (element == null){
				return false;
			}
			Class<? extends IMElement> c = element.getClass();

			ValidateConfig vcc = c.getAnnotation(ValidateConfig.class);
			
			if (vcc != null){
				String uv = vcc.unique();
				if (!"".equals(uv)){
					boolean mError = false;
					if (uv.contains("/error")){
						mError = true;
						uv = uv.replace("/error", "");
					}
					boolean useExcludeUse = false;
					if (uv.contains("/excludeUse")){
						useExcludeUse = true;
						uv = uv.replace("/excludeUse", "");
					}
					// The class-level unique string lists property names, optionally with the same
					// "/error" and "/excludeUse" suffixes, and is checked with isSameTag true;
					// uniqueSameType is used only when unique is empty.
					flag = uniqueCheck(null, element, uv, true, mError, useExcludeUse);
				}else{
					uv = vcc.uniqueSameType();
					if (!"".equals(uv)){
						boolean mError = false;
						if (uv.contains("/error")){
							mError = true;
							uv = uv.replace("/error", "");
						}
						boolean useExcludeUse = false;
						if (uv.contains("/excludeUse")){
							useExcludeUse = true;
							uv = uv.replace("/excludeUse", "");
						}
						flag = uniqueCheck(null, element, uv, false, mError, useExcludeUse);
					}
				}
			}
			//特殊属性错误消息
			Object attrErrorCount = element.getUserData("attrErrorCount");
			// Attribute errors stored as user data are numbered from 1 to the attrErrorCount
			// value; missing entries are skipped.
			if (attrErrorCount != null){
				int count = Integer.valueOf(attrErrorCount.toString());
				for(int i = 1; i<= count; i++){
					Object errObj = element.getUserData("attrError" + i);
					if(errObj != null){
						String attrError = errObj.toString();
						// A "|error" suffix, six characters, marks an ERROR and is cut off: "bad
						// value|error" is recorded as "bad value", anything else as a WARNING.
						if(attrError.endsWith("|error")){
							ModelProblemManager.addProblem(element, attrError.substring(0, attrError.length()-6), ModelProblem.ERROR);
						}else{
							ModelProblemManager.addProblem(element, attrError, ModelProblem.WARNING);
						}
					}
				}
			}

			// getDeclaredFields covers only fields declared on the element's own class, not
			// inherited ones.
			Field[] fs = c.getDeclaredFields();
			for (Field f : fs){
				f.setAccessible(true);
				Class<?> type = f.getType();
				String pt = f.getName();
				Object v = f.get(element);
				ValidateConfig vc = f.getAnnotation(ValidateConfig.class);

				if (vc == null){
					//不用注解的
					boolean bException = false;
					// The check is written first so it still runs and records its problem after an
					// earlier field has already failed.
					flag = attributeEmptyCheck(element, type, pt, v, bException) && flag;
				}else{
					boolean bException = false;
					if (validateElementAttribute(null, element, type, vc, pt, v, bException)){
						// notNull is enforced only after the attribute checks pass, and it is the
						// only check here that applies to non-String, non-primitive fields such as
						// child nodes.
						if (vc.notNull()){
							if (v == null){
							  ModelProblemManager.addProblem(element, pt, ModelUtil.javaNameToXmlName(pt)+"子节点是必须的", ModelProblem.ERROR);
							  flag = false;
							}
						}
					}else{
						flag = false;
					}
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns the validator's message; callers treat null or "" as a valid expression.
	 */
	static public String expressionCheck(String exp, Model model) {
	    return new ExpressionValidator(exp, model).verify();
	}

}
