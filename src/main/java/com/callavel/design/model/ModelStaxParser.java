/*
 * Reads model XML with StAX into MDocument element trees and assembles the documents of a model
 * directory into Model objects linked to their parent, included and used models. parseFile keeps
 * one parsed document per rewritten path in a static cache and reuses it while the file's
 * modification time and length are unchanged. parseXMLStreamReader walks the events with a stack
 * of open elements, creating each element by reflection from its tag name and assigning attributes
 * through reflected setters. parseModel collects a directory's documents, then recurses into the
 * parent directory and into the use and include entries of model.config.xml, sharing one map of
 * built models across the recursion. Reference paths are checked for naming, existence, self and
 * descendant references and cycles, with findings recorded in ModelProblemManager, and failures
 * are logged rather than thrown.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.DataSource;
import com.callavel.design.model.element.FieldMapping;
import com.callavel.design.model.element.IMElement;
import com.callavel.design.model.element.Kind;
import com.callavel.design.model.element.Label;
import com.callavel.design.model.element.Occasion;
import com.callavel.design.model.element.Table;
import com.callavel.design.model.element.TaskRelation;
import com.callavel.design.model.element.TaskRelationValue;
import com.callavel.design.model.element.Unknown;
import com.callavel.filesystem.ExtFileSystemProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Every field and method is static; the only mutable state is the shared document cache, so all
 * callers in the process see the same cached trees.
 */
public class ModelStaxParser extends ModelParser {
	/**
	 * The logger is obtained under ModelParser's class, so messages from this class appear under
	 * that category.
	 */
	private static final Logger logger = Logger.getLogger(ModelParser.class);
	/**
	 * Toggled on the first segment of a model name to form the extension-mode path in
	 * validateModelPath: "a/b" becomes "a_X/b", and "a_X/b" becomes "a/b".
	 */
	private static final String EXT_SUFFIX = "_X";

	/**
	 * Map的Key值使用文件的绝对路径，Value值为解析后的MDocument树对象
	 */
	private static Map<String, MDocument> fileCacheMap = new HashMap<String, MDocument>();

	/**
	 * 清空缓存
	 */
	public static void clearChache() {
		// The map is emptied and then replaced, so every later parseFile call reads its file from
		// disk again.
		fileCacheMap.clear();
		fileCacheMap = new HashMap<String, MDocument>();
	}

	/**
	 * 使用StAX解析model文件
	 * 
	 * @param fileName
	 */
	public static MDocument parseFile(String fileName) {
		XMLStreamReader xr = null;
		InputStream is = null;
		MDocument document = null;
		try {
			// The path is rewritten before the lookup, so the cache key, the stored file name and
			// the file that is opened are all the same rewritten path.
			fileName = rewriteFilePath(fileName);
			document = fileCacheMap.get(fileName);
			File file = new File(fileName);
			long lastModify = file.lastModified();
			long length = file.length();
			// A cached tree is reused only when both stamps match the values stored at parse time;
			// a deleted file reports 0 for both, misses the cache, and then fails to open, so null
			// is returned.
			if (document != null && lastModify == ((Long) document.getUserData("lastModified")).longValue()
					&& length == ((Long) document.getUserData("length")).longValue()) {
				// 从缓存中加载
			} else {
				is = new FileInputStream(new File(fileName));
				XMLInputFactory xmlif = XMLInputFactory.newInstance();
				// External entities are switched off, so entity references in a model file are not
				// resolved against outside resources.
				xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				xr = xmlif.createXMLStreamReader(is);
				if (xr == null) {
					return null;
				}
				// A stream error inside parseXMLStreamReader is logged there and a partial tree is
				// still returned, so a malformed file is cached and stamped like a good one.
				document = parseXMLStreamReader(xr, fileName);
				document.setFileName(fileName);
				fileCacheMap.put(fileName, document);
				// The stamps are stored as boxed Long values, matching the casts used by the cache
				// check above.
				document.setUserData("lastModified", lastModify);
				document.setUserData("length", length);
			}

		} catch (Exception e) {
			// Any failure, such as a missing file, yields null and leaves the cache unchanged,
			// because the put happens only after a successful parse.
			document = null;
			logger.error("模型解析：文件解析为MDocument对象出错，fileName：" + fileName, e);
		} finally {
			try {
				if (xr != null) {
					// Closing the StAX reader does not release the underlying stream, so the
					// stream is closed separately afterwards.
					xr.close();
					xr = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				logger.error("模型解析：文件解析为MDocument对象出错，fileName：" + fileName, e);
			} catch (XMLStreamException e) {
				logger.error("模型解析：文件解析为MDocument对象出错，fileName：" + fileName, e);
			}

		}
		return document;
	}

	/**
	 * 解析XML文件流
	 * 
	 * @param xr
	 * @param fileName
	 */
	private static MDocument parseXMLStreamReader(XMLStreamReader xr, String fileName) {
		MDocument document = new MDocument(false);
		document.setFileName(fileName);
		try {
			int eventType;
			// The document sits at the bottom of the stack and is the parent for children of the
			// root element.
			Stack<Object> stack = new Stack<Object>();
			stack.push(document);
			// 用于记录上一次的事件类型
			int preEventType = 0;
			// 用于记录多次的characters，最终Node的text
			String characters = "";
			// model节点，用于判断有命空间的根节点
			boolean isModelElement = false;
			// table节点下的结构
			boolean isTableChild = false;
			// taskRelation节点下的结构
			boolean isTaskRelationChild = false;
			IMElement childElement = null;
			while (xr.hasNext()) {
				eventType = xr.next();
				if (eventType == XMLStreamConstants.START_ELEMENT) {
					// The first start tag is the root: no element is created or pushed for it, so
					// its end tag pops the document itself and the pushes and pops stay balanced.
					if (isModelElement == false) {
						isModelElement = true;
						// 根节点命名空间检查
						if ("model".equals(xr.getLocalName())) {
							// The namespace is checked only when the root is named "model"; a root
							// with another name passes without a check, and the problem is
							// reported at position 0, 0.
							if (!"http://www.callavel.com/model".equals(xr.getNamespaceURI())) {
								String description = "文件：" + fileName + " model 节点命名空间设置不正确，必须为：" + "http://www.callavel.com/model";
								ModelProblemManager.addProblem("", fileName, description, ModelProblem.ERROR, 0, 0);
								logger.error(description);
							}
						}
					} else {
						String localName = xr.getLocalName();
						// Outside Table and TaskRelationValue subtrees, the tag name is mapped to
						// an element class; inside them, every start tag at any depth goes to the
						// matching helper.
						if (!isTableChild && !isTaskRelationChild) {
							IMElement element = newMElement(transName(localName, false), localName);
							if (element != null) {
								element.setOwnerMDocument(document);
								Location location = xr.getLocation();
								element.setLocation(location.getLineNumber(), location.getColumnNumber());
								setMElementAttribute(element, xr);
								// The parent is whatever element is open on top of the stack,
								// which for a top-level child is the document.
								IMElement parent = (IMElement) stack.peek();
								String tagName = transName(localName, true);
								addChildMElement(parent, xr.getNamespaceURI(), tagName, element);
								// These flags are set from the new element's type and cleared when
								// that element's end tag pops it.
								isTableChild = element instanceof Table;
								isTaskRelationChild = element instanceof TaskRelationValue;
							}
							// The element is pushed even when creation gave null, so every start
							// tag has exactly one matching pop.
							stack.push(element);
						} else if (isTableChild) {
							parseTableChild(localName, xr, stack);
						} else if (isTaskRelationChild) {
							parseTaskRelation(localName, xr, stack);
						}
					}
					preEventType = eventType;
					// Resetting here keeps only the text that follows the most recent start tag.
					characters = "";
				} else if (eventType == XMLStreamConstants.CHARACTERS) {
					// One text run can arrive as several CHARACTERS events, so the pieces are
					// appended.
					characters += xr.getText();
				} else if (eventType == XMLStreamConstants.END_ELEMENT) {
					childElement = (IMElement) stack.pop();
					if (childElement instanceof Table) {
						isTableChild = false;
					} else if (childElement instanceof TaskRelationValue) {
						isTaskRelationChild = false;
					}
					// Text is assigned only when no child element came between the start and end
					// tags: for <label>abc</label> the label gets "abc", while <kind>a<x/>b</kind>
					// gets nothing because the previous event was the end of x.
					if (preEventType == XMLStreamConstants.START_ELEMENT) {
						if (childElement instanceof TaskRelation || childElement instanceof Occasion
								|| childElement instanceof Label || childElement instanceof Kind
								|| childElement instanceof DataSource) {
							// This is the four-argument setProperty, not the five-argument one in
							// this class.
							setProperty(childElement, "", "text", characters);
						}
					}
					preEventType = eventType;
					characters = "";
				}
			}

		} catch (XMLStreamException e) {
			logger.error("模型解析：解析XMLStreamReader出错。", e);
		}
		// The document is set as its own owner once the whole tree is built.
		document.setOwnerMDocument(document);
		return document;
	}

	/**
	 * 解析table元素
	 */
	private static void parseTableChild(String localName, XMLStreamReader xr, Stack<Object> stack) {
		// These three tag names inside a table are created by reflection like ordinary elements;
		// the element is pushed even when it is null.
		if (localName.equals("key") || localName.equals("index") || localName.equals("discriminator")) {
			IMElement element = newMElement(transName(localName, false), localName);
			if (element != null) {
				Location location = xr.getLocation();
				element.setLocation(location.getLineNumber(), location.getColumnNumber());
				setMElementAttribute(element, xr);
				IMElement parent = (IMElement) stack.peek();
				String tagName = transName(localName, true);
				addChildMElement(parent, xr.getNamespaceURI(), tagName, element);
			}
			stack.push(element);
		} else if (localName.equals("item")) {
			// table 节点的子节点为 item 则为 fieldMappings 集合下的 fieldMapping 元素
			FieldMapping fieldMapping = new FieldMapping();
			Location location = xr.getLocation();
			fieldMapping.setLocation(location.getLineNumber(), location.getColumnNumber());
			setMElementAttribute(fieldMapping, xr);
			IMElement parent = (IMElement) stack.peek();
			addChildMElement(parent, xr.getNamespaceURI(), "fieldMapping", fieldMapping);
			stack.push(fieldMapping);
		} else {
			// Any other tag becomes an Unknown that keeps only its tag name and position; its
			// attributes are not read.
			Unknown child = new Unknown();
			if (child != null) {
				Location location = xr.getLocation();
				child.setLocation(location.getLineNumber(), location.getColumnNumber());
				child.setTagName(localName);
				IMElement parent = (IMElement) stack.peek();
				String tagName = transName(localName, true);
				addChildMElement(parent, xr.getNamespaceURI(), tagName, child);
			}
			stack.push(child);
		}
	}

	/**
	 * 解析taskRelation元素
	 */
	private static void parseTaskRelation(String localName, XMLStreamReader xr, Stack<Object> stack) {
		// Every item below a TaskRelationValue, at any depth, becomes a TaskRelation added under
		// the tag name taskRelation.
		if (localName.equals("item")) {
			// taskRelation 节点的子节点为 item 则为 taskRelation 元素对象
			TaskRelation taskRelation = new TaskRelation();
			Location location = xr.getLocation();
			taskRelation.setLocation(location.getLineNumber(), location.getColumnNumber());
			setMElementAttribute(taskRelation, xr);
			IMElement parent = (IMElement) stack.peek();
			addChildMElement(parent, xr.getNamespaceURI(), "taskRelation", taskRelation);
			stack.push(taskRelation);
		} else {
			// As in parseTableChild, any other tag becomes an Unknown without attributes, and it
			// is pushed so that its end tag has something to pop.
			Unknown child = new Unknown();
			if (child != null) {
				Location location = xr.getLocation();
				child.setLocation(location.getLineNumber(), location.getColumnNumber());
				child.setTagName(localName);
				IMElement parent = (IMElement) stack.peek();
				String tagName = transName(localName, true);
				addChildMElement(parent, xr.getNamespaceURI(), tagName, child);
			}
			stack.push(child);
		}
	}

	/**
	 * 创建MElement 对象
	 * 
	 * @param elementName
	 * @param tagName
	 */
	public static IMElement newMElement(String elementName, String tagName) {
		IMElement element = null;
		// The class is looked up by simple name in the element package; for example a mapped name
		// of "Table" loads com.callavel.design.model.element.Table.
		String classFullName = "com.callavel.design.model.element." + elementName;
		try {
			// A class that exists but does not implement IMElement fails this cast, and that
			// exception is not caught here, so it reaches the caller.
			element = (IMElement) Class.forName(classFullName).newInstance();
		} catch (ClassNotFoundException e) {
			// 出现后缀未知元素类型时，使用通用元素Unknown.java替代
			element = new Unknown();
			((Unknown) element).setTagName(tagName);
		} catch (InstantiationException e) {
			// Instantiation and access errors return null; callers still push that null to keep
			// the stack balanced.
			element = null;
			logger.error("模型解析：创建模型元素出错：classFullName：" + classFullName, e);
		} catch (IllegalAccessException e) {
			element = null;
			logger.error("模型解析：创建模型元素出错：classFullName：" + classFullName, e);
		}
		return element;
	}

	/**
	 * 给MElement 对象赋值
	 * 
	 * @param element
	 * @param xr
	 */
	private static void setMElementAttribute(IMElement element, XMLStreamReader xr) {
		// Every attribute is stamped with the element's own start position, because the reader is
		// still positioned on the start tag.
		int count = xr.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attrValue = xr.getAttributeValue(i);
			if (attrValue != null) {
				Location location = xr.getLocation();
				String attrName = xr.getAttributeLocalName(i);
				// XML attribute names are mapped to property names, and attributes with a null
				// value are skipped.
				String propertyName = transName(attrName, true);
				setProperty(element, propertyName, attrValue, attrName, location);
				element.setPropertyLocation(propertyName, location.getLineNumber(), location.getColumnNumber());
			}
		}
	}

	/**
	 * 给 MElement中属性赋值
	 * 
	 * @param obj
	 * @param attrName
	 * @param value
	 * @param xmlAttributeName
	 * @param location
	 */
	public static void setProperty(IMElement obj, String attrName, Object value, String xmlAttributeName,
			Location location) {
		// The setter name capitalizes only the first character, so "tableName" gives
		// "setTableName"; an empty name throws from substring.
		String methodName = "set" + attrName.substring(0, 1).toUpperCase() + attrName.substring(1);
		Method fMethod;
		try {
			// getDeclaredField searches only the concrete class, so a property whose field is
			// declared in a superclass is reported as an unknown attribute.
			Field field = obj.getClass().getDeclaredField(attrName);
			Object valueObj = value;
			String attrType = field.getType().getName();
			if (attrType.equals("boolean")) {
				// true and false are matched without regard to case; any other text becomes false
				// and is still assigned, with an error recorded, so "yes" sets false and adds
				// attrError1.
				if ("true".equalsIgnoreCase(value.toString())) {
					valueObj = true;
				} else if ("false".equalsIgnoreCase(value.toString())) {
					valueObj = false;
				} else {
					valueObj = Boolean.valueOf(value.toString()).booleanValue();
					obj.setUserData(incAttrErrorCount(obj), "属性值必须是布尔型(true/false): " + xmlAttributeName + "|error");
				}
			} else if (attrType.equals("int")) {
				try {
					// A value that is not an int records an error and returns before the setter is
					// called, leaving the field at its current value.
					valueObj = Integer.valueOf(value.toString()).intValue();
				} catch (Exception ex) {
					obj.setUserData(incAttrErrorCount(obj), "属性值必须是整型: " + xmlAttributeName + "|error");
					return;
				}
			} else if (attrType.equals("java.lang.Integer")) {
				try {
					// Same as the int case, except the boxed Integer is kept for a setter that
					// takes Integer.
					valueObj = Integer.valueOf(value.toString());
				} catch (Exception ex) {
					obj.setUserData(incAttrErrorCount(obj), "属性值必须是整型: " + xmlAttributeName + "|error");
					return;
				}
			}
			try {
				// The setter must be public and take exactly the field's type; other field types,
				// such as String, receive the value unchanged, and any invocation failure is only
				// printed.
				fMethod = obj.getClass().getMethod(methodName, field.getType());
				fMethod.invoke(obj, valueObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			// The unknown-attribute message has no "|error" suffix, unlike the type messages
			// above.
			obj.setUserData(incAttrErrorCount(obj), "未知属性: " + xmlAttributeName);
		}
	}

	/**
	 * 获取异常个数
	 * 
	 * @param obj
	 */
	private static String incAttrErrorCount(IMElement obj) {
		// The running count is kept in the element's user data, so each error gets its own key:
		// two bad attributes leave attrErrorCount at 2 and messages under attrError1 and
		// attrError2.
		Object count = obj.getUserData("attrErrorCount");
		int i = 1;
		if (count != null) {
			i = Integer.valueOf(count.toString()).intValue() + 1;

		}
		obj.setUserData("attrErrorCount", i);
		return "attrError" + i;
	}

	/**
	 * 使用StAX解析model源码片段
	 * 
	 * @param text
	 */
	public static MDocument parseText(String text) {
		InputStream is = null;
		XMLStreamReader xr = null;
		MDocument document = null;
		try {
			is = new ByteArrayInputStream(text.getBytes());
			XMLInputFactory xmlif = XMLInputFactory.newInstance();
			xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			xr = xmlif.createXMLStreamReader(is);
			if (xr == null) {
				return null;
			}
			// The file name is empty, so problems from the root check name no file, and the result
			// is neither cached nor stamped.
			document = parseXMLStreamReader(xr, "");
		} catch (XMLStreamException e) {
			document = null;
			logger.error("模型解析：解析源码片段出错：source：" + text, e);
		} finally {
			try {
				if (xr != null) {
					xr.close();
					xr = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				logger.error("模型解析：解析源码片段出错：source：" + text, e);
			} catch (XMLStreamException e) {
				logger.error("模型解析：解析源码片段出错：source：" + text, e);
			}

		}
		return document;
	}

	/**
	 * 获取Model结构(对外使用提供非解析)
	 * 
	 * @param basePath
	 *            此处参数为模型空间
	 * @param modelName
	 */
	public static Model parseModel(String basePath, String modelName) {
		// Validation defaults to on.
		return parseModel(basePath, modelName, true);
	}

	/**
	 * 获取Model结构(对外使用提供非解析)
	 * 
	 * @param basePath
	 *            此处参数为模型空间
	 * @param modelName
	 */
	public static Model parseModel(String basePath, String modelName, boolean validate) {
		basePath = rewriteFilePath(basePath);
		// Entry point for a single model: a fresh map of built models, includes, uses and parent
		// all loaded, and no excluded files.
		return parseModel(basePath, modelName, new HashMap<String, Model>(), true, true, true, null, validate);
	}

	/**
	 * 获取Model结构(对外使用提供非解析)
	 * 
	 * @param basePath
	 *            此处参数为模型空间
	 * @param modelName
	 * @param excludeFiles
	 */
	public static Model parseModel(String basePath, String modelName, List<String> excludeFiles) {
		return parseModel(basePath, modelName, excludeFiles, true);
	}

	/**
	 * 获取Model结构(对外使用提供非解析)
	 * 
	 * @param basePath
	 *            此处参数为模型空间
	 * @param modelName
	 * @param excludeFiles
	 */
	public static Model parseModel(String basePath, String modelName, List<String> excludeFiles, boolean validate) {
		basePath = rewriteFilePath(basePath);
		// Same as above with excluded files, which are compared against canonical paths that use
		// forward slashes.
		return parseModel(basePath, modelName, new HashMap<String, Model>(), true, true, true, excludeFiles, validate);
	}

	/**
	 * 获取Model结构
	 * 
	 * @param basePath
	 *            模型空间
	 * @param modelName
	 */
	public static Model parseModel(String basePath, String modelName, Map<String, Model> parsedModelMap,
			boolean loadIncludes, boolean loadUses, boolean loadParent, List<String> excludeFiles) {

		// Unlike the public entry points above, basePath is passed on as given, without rewriting.
		return parseModel(basePath, modelName, parsedModelMap, loadIncludes, loadUses, loadParent, excludeFiles, true);
	}

	/**
	 * 获取Model结构
	 * 
	 * @param basePath
	 * @param modelName
	 * @param parsedModelMap
	 * @param loadIncludes
	 * @param loadUses
	 * @param loadParent
	 * @param excludeFiles
	 * @param validate
	 */
	public static Model parseModel(String basePath, String modelName, Map<String, Model> parsedModelMap,
			boolean loadIncludes, boolean loadUses, boolean loadParent, List<String> excludeFiles, boolean validate) {

		// The requested name is kept in currModelName as the key and the model's name; modelName
		// is replaced below by the name derived from the directory.
		modelName = rewriteFilePath(modelName);

		String currModelName = modelName;

		String currPath = "";
		// The name is joined to the base path with exactly one slash: "a/b" and "/a/b" under
		// "/ws/BIZ" both give "/ws/BIZ/a/b".
		if (!modelName.startsWith("/")) {
			currPath = basePath + "/" + modelName;
		} else {
			currPath = basePath + modelName;
		}
		File currDir = new File(currPath);

		if (currDir.exists()) {
			try {
				// When the name derived from the canonical directory differs from the requested
				// one, the directory is handled as an extension model space in the else branch
				// below.
				modelName = getModelName(currDir.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (parsedModelMap != null) {
				// A model already built under the same requested name is returned, even if it is
				// still being filled in higher up the recursion.
				Model model = parsedModelMap.get(currModelName);
				if (model != null) {
					return model;
				}
			}
			Model model = new Model();
			model.setBasePath(basePath);
			model.setName(currModelName);

			// 会产生死循环，所以存入
			parsedModelMap.put(currModelName, model);

			// 非扩展模型空间
			if (currModelName.equals(modelName)) {
				for (File subFile : currDir.listFiles()) {
					// .m is matched case-sensitively and .ext.xml case-insensitively; each
					// document is keyed as the derived model name, a slash, and the file name.
					if (subFile.getName().endsWith(".m") || subFile.getName().toLowerCase().endsWith(".ext.xml")) {
						try {
							// 非扩展模式下，直接skip文件
							if (excludeFiles != null && excludeFiles.contains(subFile.getCanonicalPath().replace("\\", "/"))) {
								continue;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Files go through the parse cache, so an unchanged file already parsed
						// earlier returns the same MDocument, which is then re-owned by this
						// model.
						MDocument doc = parseFile(subFile.getAbsolutePath());
						// 解析失败的文件（已记录日志）跳过
						if (doc == null) {
							continue;
						}
						doc.setOwnerModel(model);
						doc.setOwnerModelName(modelName);
						model.addMDocument(modelName + "/" + subFile.getName(), doc);
					}
				}
				if (loadParent) {
					// For a directory directly under BIZ, the parent name is empty and the root
					// model "/" becomes the parent, except for the root itself; parents are loaded
					// without their uses.
					String parentModelName = getRealModelName(currDir.getParent());
					if (parentModelName.equals("") || parentModelName.equals("/")) {
						if (!"/".equals(model.getName())) {
							Model parent = parseModel(basePath, "/", parsedModelMap, true, false, true, excludeFiles);
							model.setParentModel(parent);
						}
					} else {
						Model parent = parseModel(basePath, parentModelName, parsedModelMap, true, false, true, excludeFiles);
						model.setParentModel(parent);
					}
				}
				currPath = currPath + "/" + "model.config.xml";

				File configFile = new File(currPath);
				if (configFile.exists()) {
					// The configuration is read after the documents and parent, so its use and
					// include models attach to a model that already holds its own files.
					parseConfigFile(model, basePath, modelName, configFile, parsedModelMap, excludeFiles, loadIncludes,
							loadUses, validate);
				}
			} else {// 扩展模型空间
				ExtFileSystemProvider extProvider = new ExtFileSystemProvider(basePath);
				// In an extension space the .m files come from the provider's listing instead of
				// the directory, and .ext.xml files are not collected.
				List<String> mlist = extProvider.getFilesPath(currPath, true, ".m", false);
				for (String mstring : mlist) {
					File subFile = new File(mstring);
					if (excludeFiles != null) {
						try {
							if (excludeFiles.contains(subFile.getCanonicalPath().replace("\\", "/"))) {
								continue;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					MDocument doc = parseFile(subFile.getAbsolutePath());
					if (doc == null) {
						continue;
					}
					doc.setOwnerModel(model);
					doc.setOwnerModelName(currModelName);
					String mString = subFile.getAbsolutePath().replace("\\", "/");
					// Documents are keyed by the path after the first "BIZ", so
					// "/ws/BIZ/a_X/b/f.m" becomes "/a_X/b/f.m"; with no "BIZ" in the path, indexOf
					// gives -1 and the first two characters are dropped.
					String tempMString = mString.substring(mString.indexOf("BIZ") + "BIZ".length());
					model.addMDocument(tempMString, doc);
				}
				if (loadParent) {
					String parentModelName = getRealModelName(currDir.getParent());
					// Unlike the normal branch, an extension model directly under BIZ gets no root
					// parent.
					if (!parentModelName.equals("") && !parentModelName.equals("/")) {
						Model parent = parseModel(basePath, parentModelName, parsedModelMap, true, false, true, excludeFiles);
						model.setParentModel(parent);
					}
				}

				// The configuration path is resolved through the provider rather than used
				// directly as a file path.
				String virtualFilePath = extProvider.getRealPath(currPath + "/" + "model.config.xml", true);
				File configFile = new File(virtualFilePath);
				if (configFile.exists()) {
					parseConfigFile(model, basePath, currModelName, configFile, parsedModelMap, excludeFiles, loadIncludes,
							loadUses, validate);
				}
			}

			return model;
		}
		// A missing directory is not an error: it is logged at info level, and null is returned
		// without touching the map.
		logger.info("模型解析：" + modelName + "不存在");
		return null;
	}

	public static String getRealModelName(String actualPath) {
		// After this replace no backslashes remain, so the double-backslash replace on the next
		// line finds nothing to change.
		actualPath = actualPath.replace("\\", "/");
		actualPath = actualPath.replace("\\\\", "/");
		// The search ignores case and keeps the path from the slash before the remainder:
		// "/ws/biz/a/b" gives "/a/b", while "/ws/BIZ" with no trailing slash gives "".
		int pos = actualPath.toUpperCase().indexOf("/BIZ/");
		if (pos != -1) {
			return actualPath.substring(pos + "/BIZ".length());
		}
		return "";
	}

	private static void parseConfigFile(Model model, String basePath, String currModelName, File currentFile,
			Map<String, Model> parsedModelMap, List<String> excludeFilePath, boolean loadIncludes, boolean loadUses,
			boolean validate) {
		InputStream is = null;
		XMLStreamReader xr = null;
		try {
			is = new FileInputStream(currentFile);
			XMLInputFactory xmlif = XMLInputFactory.newInstance();
			xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			xr = xmlif.createXMLStreamReader(is);
			// A null reader only records a problem; the parse call that follows then fails and is
			// logged by the catch.
			if (xr == null) {
				// 创建错误文件描述
				ModelProblemManager.addProblem(currModelName, currModelName + "/" + "model.config.xml",
						"配置文件加载失败. ", ModelProblem.ERROR, 0,
						0);
			}
			// The shared map and exclusions are passed through, so models loaded from this
			// configuration reuse instances already built in this run.
			parseConfigXMLStreamReader(model, basePath, currModelName, xr, parsedModelMap, excludeFilePath, loadIncludes,
					loadUses, validate, currentFile.getAbsolutePath());
		} catch (Exception e) {
			logger.error("模型解析：加载模型的配置文件出错：currPath：" + currModelName, e);
		} finally {
			try {
				if (xr != null) {
					xr.close();
					xr = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				logger.error("模型解析：加载模型的配置文件出错：currPath：" + currModelName, e);
			} catch (XMLStreamException e) {
				logger.error("模型解析：加载模型的配置文件出错：currPath：" + currModelName, e);
			}

		}
	}

	private static void parseConfigXMLStreamReader(Model model, String basePath, String currModelName,
			XMLStreamReader xr, Map<String, Model> parsedModelMap, List<String> excludeFilePath, boolean loadIncludes,
			boolean loadUses, boolean validate, String filePath) {
		try {
			int eventType;
			while (xr.hasNext()) {
				eventType = xr.next();
				if (eventType == XMLStreamConstants.START_ELEMENT) {
					String localName = xr.getLocalName();
					// use, include and label are recognized at any depth of the configuration;
					// getElementText reads the text and moves the reader to the matching end tag.
					if (localName.equals("use")) {
						String refPath = xr.getElementText();
						if (validateModelPath(basePath, currModelName, refPath, xr, validate) && loadUses) {
							// Used models are loaded with their includes but without their own
							// uses or parent, and are never validated.
							Model refModel = parseModel(basePath, refPath, parsedModelMap, true, false, false,
									excludeFilePath, false);
							if (refModel != null) {
								model.addUse(refModel);
							}
						}
					} else if (localName.equals("include")) {
						String path = xr.getElementText();
						if (validateModelPath(basePath, currModelName, path, xr, validate) && loadIncludes) {
							// Included models, unlike used ones, also load their parent chain.
							Model refModel = parseModel(basePath, path, parsedModelMap, true, false, true, excludeFilePath, false);
							if (refModel != null) {
								model.addInclude(refModel);
							}
						}
					} else if (localName.equals("label")) {
						// A label takes its language from the language attribute and its text from
						// the element body.
						model.addLabel(new Label(xr.getAttributeValue(null, "language"), xr.getElementText()));
					}
				}
			}
		} catch (XMLStreamException e) {
			logger.error(
					"模型解析：读取配置文件内容出错，filePath：" + filePath + "  parsedModelMap:" + parsedModelMap + " excludeFile:"
							+ excludeFilePath, e);
		}
	}

	/**
	 * 验证模型路径的合法性
	 * 
	 * @param basePath
	 * @param currModelName
	 * @param refPath
	 * @param xr
	 * @param validate
	 *            是否需要验证（用于模型加载执行效率分类）
	 * @return true：通过验证机制；false：没有通过验证
	 */
	private static boolean validateModelPath(String basePath, String currModelName, String refPath, XMLStreamReader xr,
			boolean validate) {
		String refModelPath = "";
		boolean flag = true;

		// 引用路径命名合法性检测
		String checkPath = refPath;
		// One leading slash is dropped so that "/a/b" is checked as the segments "a" and "b".
		if (checkPath.startsWith("/")) {
			checkPath = checkPath.substring(1);
		}
		for (String refName : checkPath.split("/")) {
			if (!CommonValidator.namingCheck(refName)) {
				if (validate) {
					Location location = xr.getLocation();
					// 创建错误文件描述
					ModelProblemManager.addProblem(currModelName, currModelName + "/" + "model.config.xml",
							"模型路径非法(命名只能是数字、字母和下划线，且不能以数字开头).", ModelProblem.ERROR, location.getLineNumber(), location.getColumnNumber());
				}
				flag = false;
				break;
			}
		}

		if (!refPath.startsWith("/")) {
			refModelPath = basePath + "/" + refPath;
		} else {
			refModelPath = basePath + refPath;
		}

		// 引用模型是否存在
		if (flag && !(new File(refModelPath).exists())) {
			if (validate) {
				Location location = xr.getLocation();
				// 创建错误文件描述
				ModelProblemManager.addProblem(currModelName, currModelName + "/" + "model.config.xml", "引用的模型不存在: "
						+ refPath, ModelProblem.ERROR, location.getLineNumber(), location.getColumnNumber());
			}
			flag = false;
		}
		// 模型不能引用自身
		if (flag == true) {
			String modelPath = "";
			String modelPath_ExtentionMode = "";
			// Both branches build the model's own path and its extension-mode twin: with basePath
			// "/ws/BIZ" and model "/a/b" they are "/ws/BIZ/a/b" and "/ws/BIZ/a_X/b", so a
			// reference to either "/a/b" or "/a_X/b" counts as self.
			if (!currModelName.startsWith("/")) {
				modelPath = basePath + "/" + currModelName;
				String[] modelName = currModelName.split("/");
				if (modelName.length > 0) {
					modelPath_ExtentionMode = basePath;
					for (int i = 0; i < modelName.length; i++) {
						if (i == 0) {
							if (modelName[i].endsWith(EXT_SUFFIX)) {
								modelPath_ExtentionMode += "/"
										+ modelName[i].substring(0, modelName[i].length() - EXT_SUFFIX.length());
							} else {
								modelPath_ExtentionMode += "/" + modelName[i] + EXT_SUFFIX;
							}
						} else {
							modelPath_ExtentionMode += "/" + modelName[i];
						}
					}
				} else {
					modelPath_ExtentionMode = modelPath;
				}
			} else {
				modelPath = basePath + currModelName;
				String[] modelName = currModelName.substring(1).split("/");
				if (modelName.length > 0) {
					modelPath_ExtentionMode = basePath;
					for (int i = 0; i < modelName.length; i++) {
						if (i == 0) {
							if (modelName[i].endsWith(EXT_SUFFIX)) {
								modelPath_ExtentionMode += "/"
										+ modelName[i].substring(0, modelName[i].length() - EXT_SUFFIX.length());
							} else {
								modelPath_ExtentionMode += "/" + modelName[i] + EXT_SUFFIX;
							}
						} else {
							modelPath_ExtentionMode += "/" + modelName[i];
						}
					}
				} else {
					modelPath_ExtentionMode = modelPath;
				}
			}

			// A trailing slash is added or removed on both model paths so that they match the
			// reference's form before comparing.
			if (refModelPath.endsWith("/") && !modelPath.endsWith("/")) {
				modelPath += "/";
				modelPath_ExtentionMode += "/";
			} else if (!refModelPath.endsWith("/") && modelPath.endsWith("/")) {
				modelPath = modelPath.substring(0, modelPath.length() - 1);
				modelPath_ExtentionMode = modelPath_ExtentionMode.substring(0, modelPath_ExtentionMode.length() - 1);
			}
			if (refModelPath.equals(modelPath) || refModelPath.equals(modelPath_ExtentionMode)) {
				if (validate) {
					Location location = xr.getLocation();
					// 创建错误文件描述
					ModelProblemManager.addProblem(currModelName, currModelName + "/" + "model.config.xml",
							"模型不能引用自身.", ModelProblem.ERROR, location.getLineNumber(), location.getColumnNumber());
				}
				flag = false;
			}
		}
		// 模型不能引用自己的子孙模型
		if (flag && refPath.startsWith(currModelName + "/")) {
			if (validate) {
				Location location = xr.getLocation();
				// 创建错误文件描述
				ModelProblemManager.addProblem(currModelName, currModelName + "/" + "model.config.xml",
						"模型不能引用自己的子模型.", ModelProblem.ERROR, location.getLineNumber(), location.getColumnNumber());
			}
			flag = false;
		}
		// 循环引用检测
		if (flag) {
			// The cycle walk starts at the referenced model's configuration with that file already
			// marked visited; its return value is not consulted here, so a cycle adds problems but
			// does not change this method's result.
			String configPath = refModelPath + "/" + "model.config.xml";
			File configFile = new File(configPath);
			if (configFile.exists()) {
				Location location = xr.getLocation();
				validateCycleRef(basePath, configPath, currModelName, location.getLineNumber(), location.getColumnNumber(),
						validate, new HashSet<String>(Collections.singleton(configPath)));
			}
		}

		return flag;
	}

	/**
	 * 验证模型循环引用逻辑
	 * 
	 * @param basePath
	 * @param currPath
	 * @param currModelName
	 * @param line
	 * @param column
	 * @param validate
	 *            是否需要验证（用于模型加载执行效率分类）
	 * @param visited
	 *            已检查过的配置文件，不在当前模型上的引用环也只走一遍
	 */
	private static boolean validateCycleRef(String basePath, String currPath, String currModelName, int line, int column,
			boolean validate, Set<String> visited) {
		// Reads one configuration and checks each use or include against the original model
		// currModelName; problems use the original line and column, while the message names the
		// nested file and its position.
		boolean flag = true;
		File currentFile = new File(currPath);
		String refModelName = "";
		String refConfigFilePath = "";
		InputStream is = null;
		XMLStreamReader xr = null;
		if (currentFile.exists()) {
			try {
				is = new FileInputStream(currentFile);
				XMLInputFactory xmlif = XMLInputFactory.newInstance();
				xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				xr = xmlif.createXMLStreamReader(is);
				if (xr == null) {
					if (validate) {
						// 创建错误文件描述
						ModelProblemManager.addProblem(currModelName, currModelName + "/" + "model.config.xml",
								"配置文件加载失败.", ModelProblem.ERROR, 0,
								0);
					}
				}
				try {
					int eventType;
					while (xr.hasNext()) {
						eventType = xr.next();
						if (eventType == XMLStreamConstants.START_ELEMENT) {
							String localName = xr.getLocalName();
							if (localName.equals("include") || localName.equals("use")) {
								String refPath = xr.getElementText();
								boolean isCycleRef = true;
								// refPath 不能等于当前父模型的子模型
								if (refPath.startsWith(currModelName + "/")) {
									flag = false;
									if (validate) {
										String newPath = currPath;
										String mark = "/BIZ/";
										int markPos = newPath.toLowerCase().indexOf(mark.toLowerCase());
										if (markPos != -1) {
											// The path is cut at the slash before the text after
											// BIZ, so "/ws/BIZ/a/model.config.xml" is shown as
											// "/a/model.config.xml".
											newPath = newPath.substring(markPos + mark.length() - 1);
										}
										Location location = xr.getLocation();
										// 创建错误文件描述
										ModelProblemManager.addProblem(currModelName, currModelName + "/"
												+ "model.config.xml", "模型引用里间接引用了当前模型的子模型     位置   " + newPath
												+ "  " + location.getLineNumber() + " 行  " + location.getColumnNumber() + " 列",
												ModelProblem.ERROR, line, column);
									}
								}
								if (!refPath.startsWith("/")) {
									refModelName = basePath + "/" + refPath;
								} else {
									refModelName = basePath + refPath;
								}
								if (isCycleRef) {
									String parentPath = "";
									if (!currModelName.startsWith("/")) {
										parentPath = basePath + "/" + currModelName;
									} else {
										parentPath = basePath + currModelName;
									}
									if (refModelName.endsWith("/") && !parentPath.endsWith("/")) {
										parentPath += "/";
									} else if (!refModelName.endsWith("/") && parentPath.endsWith("/")) {
										parentPath = parentPath.substring(0, parentPath.length() - 1);
									}
									// A reference that leads back to the original model closes a
									// cycle and is not followed further.
									if (refModelName.equals(parentPath)) {
										flag = false;
										if (validate) {
											String newPath = currPath;
											String mark = "/BIZ/";
											int markPos = newPath.toLowerCase().indexOf(mark.toLowerCase());
											if (markPos != -1) {
												newPath = newPath.substring(markPos + mark.length() - 1);
											}
											Location location = xr.getLocation();
											// 创建错误文件描述
											ModelProblemManager.addProblem(currModelName, currModelName + "/"
													+ "model.config.xml", "模型引用存在循环引用     位置   " + newPath + "  "
													+ location.getLineNumber() + " 行  " + location.getColumnNumber() + " 列",
													ModelProblem.ERROR, line, column);
										}
										isCycleRef = false;
									} else if (currPath.equalsIgnoreCase(refModelName + "/" + "model.config.xml")) {
										isCycleRef = false;
									}
								}
								if (isCycleRef) {
									refConfigFilePath = refModelName + "/" + "model.config.xml";
									// Deeper levels always validate, even when the first call did
									// not, and the position reported stays the one of the original
									// reference. A config already visited is not read again.
									if (visited.add(refConfigFilePath)) {
										validateCycleRef(basePath, refConfigFilePath, currModelName, line, column, true, visited);
									}
								}
							}
						}
					}

				} catch (XMLStreamException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				logger.error("模型解析：模型检查执行出错。 ", e);
			} finally {
				try {
					if (xr != null) {
						xr.close();
						xr = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
				} catch (IOException e) {
					logger.error("模型解析：模型检查执行出错。 ", e);
				} catch (XMLStreamException e) {
					logger.error("模型解析：模型检查执行出错。 ", e);
				}

			}
		}

		// Only checks made in this call affect the returned flag; results from deeper calls are
		// discarded.
		return flag;
	}

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		// Times the parse and then the document's own validation separately, and prints every
		// problem recorded in ModelProblemManager with its position.
		MDocument doc = parseFile("D:\\x5\\v5.1.0.1646_20100930160519\\runtime\\BusinessServer\\WEB-INF\\resources\\BIZ\\test\\xreport\\editor\\report_dir\\data\\r_zb.mapping.m");

		long end = System.currentTimeMillis();
		System.out.println("模型解析用时：" + (end - start));
		doc.validate();
		long end1 = System.currentTimeMillis();
		System.out.println("模型检查用时：" + (end1 - end));
		for (ModelProblem problem : ModelProblemManager.getProblemList()) {
			System.out.println(problem.getDescription());
			System.out.println("Line: " + problem.getLineNum() + "\t\tColum: " + problem.getColNum());
			System.out.println("");
		}
	}

}
