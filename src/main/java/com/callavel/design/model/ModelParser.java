/*
 * Builds in-memory models from a directory tree of model folders, each with XML model files and an
 * optional model.config.xml that lists labels and "include" and "use" links to other models. Paths
 * are normalized to forward slashes, and a first path segment ending in "_X" is mapped back to its
 * original segment, so extension folders link to the models they extend. Each XML file is read
 * with dom4j and turned into IMElement objects whose classes are found by reflection from the tag
 * names, with attributes set through matching setters. State shared by all calls is a lazily
 * created file system provider, an optional document cache, and a native library loaded at class
 * initialization for ".me" files.
 */
package com.callavel.design.model;

import com.callavel.common.SystemUtils;
import com.callavel.design.model.element.Action;
import com.callavel.design.model.element.FieldMapping;
import com.callavel.design.model.element.IMElement;
import com.callavel.design.model.element.Label;
import com.callavel.design.model.element.TaskRelation;
import com.callavel.filesystem.ExtFileSystemProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ModelParser {
	private static final Logger logger = Logger.getLogger(ModelParser.class);

	static {
		// Finds the directory holding the native library before loading it; every failure here is
		// swallowed, so the class still loads and only the native method becomes unusable.
		try {			
			File fLib = null;
			// 读取classpath
			URL url = ModelParser.class.getResource("/com/callavel/design/model/ModelParser.class");
			// When the class is loaded from an OSGi bundle, the studio root path is obtained by
			// reflection and "plugins/plugin/lib" is tried before "plugin/lib".
			if ("bundleresource".equals(url.getProtocol())) {
				// 插件运行环境
				Class clzConfig = Class.forName("com.callavel.studio.util.StudioConfig");
				Method getRootMethod = clzConfig.getMethod("getStudioAppRootPath");
				String path = getRootMethod.invoke(clzConfig).toString() + "/plugins/plugin/lib";
				fLib = new File(path);
				if (!fLib.exists()) {
					fLib = new File(getRootMethod.invoke(clzConfig).toString() + "/plugin/lib");
				}
			} else {
				String path = url.getFile();
				// For a jar the resource file looks like "file:/opt/app/lib/p.jar!/<class path>";
				// removing the class path suffix leaves "file:/opt/app/lib/p.jar!", and cutting at
				// the last slash leaves "file:/opt/app/lib", the jar's own directory.
				if (-1 < path.toLowerCase().indexOf(".jar")) {
					path = path.substring(0, path.length() - "/com/callavel/design/model/ModelParser.class".length());
					path = path.substring(0, path.lastIndexOf("/"));
					fLib = new File(new URL(path).toURI());
				} else {
					// Outside a jar the library folder is taken as "../lib" relative to the
					// classpath root.
					fLib = new File(ModelParser.class.getClassLoader().getResource("../lib").toURI());
				}
			}
			System.load(SystemUtils.normalizeLib(fLib.getCanonicalPath(), "model-parser-jni"));
		} catch (URISyntaxException e) {
		} catch (NullPointerException e) {
		} catch (UnsatisfiedLinkError e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * Starts false, so parseFile stores nothing in fileCacheMap until setCacheFlag(true) is
	 * called.
	 */
	private static boolean cacheFlag = false;

	/**
	 * 设置缓存标志，true时缓存读入的模型
	 * 
	 * @param cacheFlag
	 */
	public static void setCacheFlag(boolean cacheFlag) {
		// Action.cacheKsql is cleared on every call, whatever value is passed.
		ModelParser.cacheFlag = cacheFlag;
		// 设置不缓存ksql
		Action.cacheKsql = false;
	}

	/**
	 * Parses with the extension flag set.
	 */
	public static MDocument parseFile(String fileName) {
		return parseFile(fileName, true);
	}

	public static void removeCache(String fileName) {
		fileCacheMap.remove(fileName);
	}

	public static void clearCache() {
		fileCacheMap.clear();
	}

	/**
	 * The cache key is the rewritten path, so backslash and forward-slash spellings of the same
	 * file share one entry; any exception is logged and turned into null.
	 */
	public static MDocument parseFile(String fileName, boolean extSpace) {
		try {
			fileName = rewriteFilePath(fileName);
			File moFile = new File(fileName);
			MDocument moDoc = fileCacheMap.get(fileName);
			long lastModified = moFile.lastModified(); 
			long fileLength = moFile.length(); 
			// A cached document is reused only if the file's modification time and length both
			// still match the values stored with it, so an edited file is parsed again.
			if (moDoc == null || lastModified != (Long)moDoc.getUserData("lastModified") || fileLength != (Long)moDoc.getUserData("length")) {
				Document document = readFileAsXML(fileName);
				if (document != null) {
					moDoc = parseDom4jDocument(document, extSpace);
					moDoc.setFileName(fileName);
					// Only when caching is on are the document and its file stamp stored;
					// otherwise each call parses the file again.
					if (cacheFlag) {
						fileCacheMap.put(fileName, moDoc);
						moDoc.setUserData("lastModified", lastModified);
						moDoc.setUserData("length", fileLength);
					}
					return moDoc;
				} else {
					return null;
				}
			} else {
				return moDoc;
			}
		} catch (Exception e) {
			logger.error("模型解析：文件解析为MDocument对象出错，extSpace:" + extSpace + "  fileName：" + fileName, e);
			return null;
		}
	}

	/**
	 * Unlike parseFile, no file name is set on the result and nothing is cached; malformed text
	 * yields null.
	 */
	public static MDocument parseText(String text, boolean extSpace) {
		try {
			return parseDom4jDocument(DocumentHelper.parseText(text), extSpace);
		} catch (DocumentException e) {
			logger.error("模型解析：文本解析为MDocument对象出错，extSpace:" + extSpace + "  source：" + text, e);
			return null;
		}
	}

	/**
	 * Created on first use from the base passed to whichever method runs first, then reused by
	 * every later call, even if it passes a different base.
	 */
	private static ExtFileSystemProvider fileSystemProvider;

	// 查找模块下的fn.m文件
	public static void findModelUseFn(String base, String modelName, Map<String, Model> modelReturns, List<String> list,
			List<String> excludeList, boolean cal, boolean first) {
		// Collects the canonical paths of "fn.m" files for a model, its parent models, included
		// models and, at the first level only, used models; list gains no duplicates and skips
		// excludeList entries.
		if (fileSystemProvider == null) {
			fileSystemProvider = new ExtFileSystemProvider(base);
		}
		base = fileSystemProvider.getRealPath(base, true);
		String modelPath = rewriteFilePath(modelName);
		if (!modelPath.startsWith("/")) {
			modelPath = base + "/" + modelPath;
		} else {
			modelPath = base + modelPath;
		}
		File file = new File(modelPath);
		try {
			modelName = getModelName(file.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// modelReturns doubles as a visited set keyed by model name, so include cycles and shared
		// parents are walked only once.
		if (modelReturns != null && modelReturns.get(modelName) != null) {
			return;
		}
		Model model = new Model();
		model.setBasePath(base);
		model.setName(modelName);
		modelReturns.put(modelName, model);
		File[] listFiles = new File[0];
		// With cal the provider lists files ending in ".fn.m"; otherwise the raw directory listing
		// is used and filtered by name below.
		if (cal) {
			List<File> lists = getFiles(file.getAbsolutePath(), ".fn.m", false);
			if (lists.size() > 0) {
				listFiles = new File[lists.size()];
				lists.toArray(listFiles);
			}
		} else {
			listFiles = file.listFiles();
		}
		if (listFiles != null) {
			for (File f : listFiles) {
				if (f.getName().endsWith("fn.m")) {
					try {
						String path = f.getCanonicalPath().replace("\\", "/");
						if ((excludeList == null || !excludeList.contains(path)) && !list.contains(path)) {
							list.add(path);
						}
					} catch (IOException e) {
						logger.error("模型解析：文件路径" + f.getAbsolutePath() + "处理出错。", e);
					}
				}
			}
		}
		// Parents are walked upward until the name becomes "" or "/", so the root model is not
		// searched for these files.
		String parentModel = getModelName(file.getParent());
		if (!(parentModel.equals("") || parentModel.equals("/"))) {
			findModelUseFn(base, parentModel, modelReturns, list, excludeList, cal, false);
		}
		File configFile = new File(fileSystemProvider.getRealPath(modelPath + "/" + "model.config.xml", true));
		if (configFile.exists()) {
			try {
				Document document = rebuildCfgDoc(readFileAsXML(configFile.getAbsolutePath()));
				List<Element> elements = document.getRootElement().selectNodes("*");
				for (Element element : elements) {
					if (element.getName().equals("label")) {
						model.addLabel(new Label(element.attributeValue("language"), element.getText()));
					} else if (element.getName().equals("include")) {
						findModelUseFn(base, element.getText(), modelReturns, list, excludeList, cal, true);
					} else if (element.getName().equals("use") && first) {
						findModelUseFn(base, element.getText(), modelReturns, list, excludeList, cal, false);
					}
				}
			} catch (Exception e) {
				logger.error("模型解析：解析模型配置文件" + configFile.getAbsolutePath() + "中的模型出错。", e);
			}
		}
	}
	
	/**
	 * Changes the document in place: "$UI/portal" in an include or use becomes "/UI/portal" when
	 * UI_DIR is "UI".
	 */
	private static Document rebuildCfgDoc(Document doc) {
		List<Element> elements = doc.getRootElement().selectNodes("*");
		for (Element element : elements) {
			if (element.getName().equals("include") || element.getName().equals("use")) {
				String text = element.getText();
				if (text != null) {
					element.setText(text.replace("$UI/", "/" + UI_DIR + "/"));
				}
			}
		}
		return doc;
	}

	// $UI
	public static String UI_DIR = "UI";

	/**
	 * Builds the include/use graph for UI models; unlike parseModelCfg, it keys modelMap by the
	 * name as given and never uses the file system provider.
	 */
	public static ModelCfg parseUIModelCfg(String base, String modelName, Map<String, ModelCfg> modelMap) {
		String modelPath;
		if (!modelName.equals("") && !modelName.startsWith("/")) {
			modelPath = base + "/" + modelName;
		} else {
			modelPath = base + modelName;
		}
		ModelCfg modelCfg = modelMap.get(modelName);
		if (modelCfg != null) {
			return modelCfg;
		}
		modelCfg = new ModelCfg();
		modelCfg.setModelName(modelName);
		// The entry is stored before its config is read, so a model that reaches itself through
		// include or use gets the partly built object back instead of recursing without end.
		modelMap.put(modelName, modelCfg);
		String fileNameStr = modelPath + "/" + "model.config.xml";
		File file = new File(fileNameStr);
		if (file.exists()) {
			try {
				Document document = rebuildCfgDoc(readFileAsXML(file.getAbsolutePath()));
				List<Element> elements = document.getRootElement().selectNodes("*");
				for (Element element : elements) {
					if (element.getName().equals("include") || element.getName().equals("use")) {
						ModelCfg m = parseUIModelCfg(base, element.getText(), modelMap);
						if (m != null) {
							modelCfg.addUse(m);
						}
					}
				}
			} catch (Exception e) {
				logger.error("模型解析：解析模型配置文件" + file.getAbsolutePath() + "中的模型出错。", e);
			}
		}
		// Names under "/UI" keep that prefix and all others are treated as "/mobileUI"; a name
		// starting with "UI" without a slash is also put under "/UI".
		String subPath = modelName.startsWith("/" + UI_DIR) ? "/" + UI_DIR : "/mobileUI";
		String subName = modelName.replaceFirst(subPath, "");
		if (modelName.startsWith(UI_DIR)) {
			subPath = "/" + UI_DIR;
			subName = modelName.replaceFirst(UI_DIR, "");
		}
		// For "/UI/demo_X/page" the sub name "/demo_X/page" maps to "/demo/page"; if base +
		// "/UI/demo/page" exists, that original model is added as an include.
		if (subName.length() > 0) {
			String orgPath = getOrgFileName(subName);
			if (!orgPath.equals(subName)) {
				String orgFileName = base + subPath + orgPath;
				orgPath = orgFileName.replace(base + subPath, "");
				if (!orgPath.equals(subName) && new File(orgFileName).exists()) {
					modelCfg.addInclude(parseUIModelCfg(base, subPath + orgPath, modelMap));
				}
			}
		}
		return modelCfg;
	}

	// 解析模块依赖关系
	public static ModelCfg parseModelCfg(String base, String modelName, Map<String, ModelCfg> modelMap, boolean include, boolean first,
			boolean realPath, boolean newExt) {
		// Builds the configuration graph: every model gets its parent, its includes and its uses,
		// each parsed recursively into the shared modelMap.
		if (fileSystemProvider == null) {
			fileSystemProvider = new ExtFileSystemProvider(base);
		}
		base = fileSystemProvider.getRealPath(base, true);

		String modelPath = rewriteFilePath(modelName);
		if (!modelPath.equals("") && !modelPath.startsWith("/")) {
			modelPath = base + "/" + modelPath;
		} else {
			modelPath = base + modelPath;
		}

		File modelFile = new File(modelPath);
		try {
			// The key is the canonical path with the base prefix removed, so different spellings
			// of one folder resolve to the same entry.
			modelName = rewriteFilePath(modelFile.getCanonicalPath()).substring(base.length());
		} catch (IOException e) {
			e.printStackTrace();
		}

		ModelCfg modelCfg = modelMap.get(modelName);
		if (modelCfg != null) {
			return modelCfg;
		}

		modelCfg = new ModelCfg();
		modelCfg.setModelName(modelName);
		modelMap.put(modelName, modelCfg);

		ModelCfg parentModel = null;
		// A top-level model such as "/demo" has the base itself as parent, which maps to the name
		// "" and so to the root configuration, which has no parent.
		if (!modelName.equals("") && !modelName.equals("/")) { // 不是根模型
			String parent = rewriteFilePath(modelFile.getParent().substring(base.length()));
			parentModel = modelMap.get(parent);
			if (parentModel == null) {
				parentModel = parseModelCfg(base, parent, modelMap, true, false, true, newExt);
			}
			modelCfg.setParentModelCfg(parentModel);
		} else {
			modelCfg.setParentModelCfg(parentModel);
		}

		String fileNameStr = modelPath + "/" + "model.config.xml";
		File file = new File(fileNameStr);
		if (file.exists()) {
			try {
				Document document = rebuildCfgDoc(readFileAsXML(file.getAbsolutePath()));
				List<Element> elements = document.getRootElement().selectNodes("*");
				for (Element element : elements) {
					if (element.getName().equals("include")) {
						ModelCfg m = parseModelCfg(base, element.getText(), modelMap, true, false, true, newExt);
						if (m != null) {
							modelCfg.addInclude(m);
						}
					} else if (element.getName().equals("use")) {
						ModelCfg m = parseModelCfg(base, element.getText(), modelMap, false, false, true, newExt);
						if (m != null) {
							modelCfg.addUse(m);
						}
					}
				}
			} catch (Exception e) {
				logger.error("模型解析：解析模型配置文件" + file.getAbsolutePath() + "中的模型出错。", e);
			}
		}
		// For an extension model whose name maps to a different original name, the original source
		// folder is added as an include when it exists.
		if (modelName.length() > 0) {
			String orgPath = getOrgFileName(modelName);
			if (!orgPath.equals(modelName)) {
				String orgFileName = fileSystemProvider.getSourcePath(modelName, false);
				orgPath = orgFileName.replace(base, "");
				if (!orgPath.equals(modelName) && new File(orgFileName).exists()) {
					modelCfg.addInclude(parseModelCfg(base, orgPath, modelMap, false, false, true, newExt));
				}
			}
		}
		return modelCfg;
	}

	// modelName = "demo" or modelName="/"
	public static Model parseModel(String base, String modelName) {
		// modelName is relative to the base, for example "demo" or "/" for the root; each call
		// starts with a fresh map, so nothing is shared between calls.
		if (fileSystemProvider == null) {
			fileSystemProvider = new ExtFileSystemProvider(base);
		}
		base = rewriteFilePath(base);
		return parseModel(base, modelName, new HashMap<String, Model>(), true, true, true, null, true);
	}

	/**
	 * Same as the two-argument form, but files whose canonical path is in excludeList are left
	 * out.
	 */
	public static Model parseModel(String base, String modelName, List<String> excludeList) {
		if (fileSystemProvider == null) {
			fileSystemProvider = new ExtFileSystemProvider(base);
		}
		base = rewriteFilePath(base);
		return parseModel(base, modelName, new HashMap<String, Model>(), true, true, true, excludeList, true);
	}

	/**
	 * Returns the part after the first "/BIZ/" (matched in any case), mapped through
	 * getOrgFileName; "…/BIZ/demo_X/org" gives "/demo/org", a path ending exactly in "/BIZ" gives
	 * "/", and a path without that folder gives "".
	 */
	public static String getModelName(String absolutePath) {
		absolutePath = absolutePath.replace("\\", "/").replace("\\\\", "/");
		if (absolutePath.endsWith("/BIZ")) {
			return "/";
		}
		int index = absolutePath.toUpperCase().indexOf("/BIZ/");
		if (index != -1) {
			return getOrgFileName(absolutePath.substring(index + 4));
		} else {
			return "";
		}
	}

	/**
	 * The caller's map is filled and reused, so models already in it are returned rather than
	 * parsed again.
	 */
	public static Model parseModel(String base, String modelName, Map modelMap) {
		return parseModel(base, modelName, modelMap, true, true, true, null, true);
	}
	
	/**
	 * Keyed by rewritten file path; only filled while cacheFlag is true and emptied by clearCache
	 * or, per file, by removeCache.
	 */
	private static Map<String, MDocument> fileCacheMap = new HashMap<String, MDocument>();

	/**
	 * Resolves the model folder, returns the model from modelMap if present, otherwise builds it
	 * from the folder's files, then links its parent and the includes and uses listed in
	 * model.config.xml.
	 */
	public static Model parseModel(String base, String modelName, Map<String, Model> modelMap, boolean include, boolean first,
			boolean realPath, List<String> excludeList, boolean newExt) {
		if (fileSystemProvider == null) {
			fileSystemProvider = new ExtFileSystemProvider(base);
		}
		base = fileSystemProvider.getRealPath(base, true);

		String modelPath = rewriteFilePath(modelName);
		if (!modelPath.startsWith("/")) {
			modelPath = base + "/" + modelPath;
		} else {
			modelPath = base + modelPath;
		}
		// With newExt the folder is mapped through the provider, so an extension folder can stand
		// in for the requested one.
		if (newExt) {
			modelPath = fileSystemProvider.getRealPath(modelPath, true);
		}

		File modelDir = new File(modelPath);
		try {
			modelName = getModelName(modelDir.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (modelMap != null) {
			Model parsedModel = modelMap.get(modelName);
			if (parsedModel != null) {
				return parsedModel;
			}
		}
		Model model = new Model();
		model.setBasePath(base);
		model.setName(modelName);
		// Registered before any recursion so that parent, include and use cycles find this object
		// instead of looping.
		modelMap.put(modelName, model);
		File[] listFiles = new File[0];
		// With newExt the provider lists ".m" and ".ext.xml" files; without it all folder entries
		// are listed and filtered by suffix below.
		if (newExt) {
			List<File> lists = getFiles(modelDir.getAbsolutePath(), ".m,.ext.xml", false);
			if (lists.size() > 0) {
				listFiles = new File[lists.size()];
				lists.toArray(listFiles);
			}
		} else {
			listFiles = modelDir.listFiles();
		}
		if (listFiles != null) {
			for (File f : listFiles) {
				// ".ext.xml" is matched in any case, while ".m" and ".me" must be lower case.
				if (f.getName().endsWith(".m") || f.getName().endsWith(".me") || f.getName().toLowerCase().endsWith(".ext.xml")) {
					try {
						if (excludeList != null && excludeList.contains(f.getCanonicalPath().replace("\\", "/"))) {
							continue;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Extension files are parsed with the same flag. A file that parseFile cannot
					// read (null, already logged) is skipped.
					MDocument mo = parseFile(f.getAbsolutePath(), newExt);
					if (mo == null) {
						continue;
					}
					mo.setOwnerModel(model);
					mo.setOwnerModelName(modelName);
					// Each document is keyed by model name plus file name, for example
					// "/demo/org/concept.m".
					model.addMDocument(modelName + "/" + f.getName(), mo);
				}
			}
		}

		// A nested model links to its parent folder's model; a top-level model links to "/" so
		// that every model except the root ends in the root.
		String parentModel = getModelName(modelDir.getParent());
		if (!(parentModel.equals("") || parentModel.equals("/"))) {
			model.setParentModel(parseModel(base, parentModel, modelMap, true, false, true, excludeList, newExt));
		} else {
			if (!"/".equals(model.getName())) {
				model.setParentModel(parseModel(base, "/", modelMap, true, false, true, excludeList, newExt));
			}
		}
		// The config file path is mapped to its real location when newExt is set, and the same
		// mapping is applied again before reading.
		File configFile = new File(newExt ? fileSystemProvider.getRealPath(modelPath + "/" + "model.config.xml", true) : modelPath + "/" + "model.config.xml");
		if (configFile.exists()) {
			try {
				Document document = rebuildCfgDoc(readFileAsXML(getRealPathByOrgPath(base, configFile.getAbsolutePath(), true, newExt)));
				List<Element> elements = document.getRootElement().selectNodes("*");
				for (Element element : elements) {
					if (element.getName().equals("label")) {
						model.addLabel(new Label(element.attributeValue("language"), element.getText()));
					} else if (element.getName().equals("include")) {
						Model m = parseModel(base, element.getText(), modelMap, true, false, true, excludeList, newExt);
						if (m != null) {
							model.addInclude(m);
						}
					} else if (element.getName().equals("use")) {
						// Used models are parsed with include and realPath set to false, while
						// included models get true for both.
						Model m = parseModel(base, element.getText(), modelMap, false, false, false, excludeList, newExt);
						if (m != null) {
							model.addUse(m);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	public static File[] getModelFiles(File baseDir) {
		return null;
	}

	/**
	 * Implemented in the library loaded by the static block; it returns the XML text of a ".me"
	 * file for the given application and license file, or null.
	 */
	protected static native String loadPackFileME(String fileName, String app, String licenseFileName);

	/**
	 * Needs fileSystemProvider to be set already; for a path base + "/demo/org/a.me" the relative
	 * part "/demo/org/a.me" gives "/demo".
	 */
	protected static String getAppModel(String fileName) {
		String fn = fileName.substring(fileSystemProvider.getBase().length());
		int i = fn.indexOf("/", 1);
		if (i > -1) {
			return fn.substring(0, i);
		} else
			return fn;
	}

	/**
	 * Resolved through the provider, so an extension folder may supply the license.
	 */
	protected static String getAppLicenseFileName(String app) {
		return fileSystemProvider.getRealPath(app + "/license/license");
	}

	/**
	 * A missing or empty file name throws, while a file that exists but cannot be read or parsed
	 * yields an empty "<model>" document, so callers get an empty model instead of an error.
	 */
	public static Document readFileAsXML(String fileName) throws Exception {
		if (fileName != null && !fileName.equals("")) {
			File file = new File(fileName);
			if (file.exists()) {
				// ".me" files are turned into XML text by the native method; a null result or any
				// exception also becomes an empty model.
				if (fileName.endsWith(".me")) {
					try {
						String app = getAppModel(fileName);
						String me = loadPackFileME(fileName, app, getAppLicenseFileName(app));
						return DocumentHelper.parseText(me != null ? me : "<model></model>");
					} catch (Exception e) {
						e.printStackTrace();
						return DocumentHelper.parseText("<model></model>");
					}
				} else
					try {
						// External general and parameter entities are switched off before reading
						// plain XML files.
						SAXReader reader = new SAXReader();
						// 禁止解析外部实体
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						return reader.read(file);
					} catch (Exception e) {
						e.printStackTrace();
						return DocumentHelper.parseText("<model></model>"); // 返回默认文档
					}
			} else
				throw new Exception("文件：" + fileName + "不存在！");
		} else
			throw new Exception("文件名不能为空！");
	}

	// 转 $UI/ => UI/
	public static String rewriteFilePath(String path) {
		// Unlike rebuildCfgDoc, no leading slash is added: "$UI/a" becomes "UI/a".
		return path.replace("\\", "/").replace("\\\\", "/").replace("$UI/", UI_DIR + "/");
	}

	/**
	 * Only elements whose tag maps to an existing element class are kept at the top level; for
	 * example "task-relation" looks up the class TaskRelation and is stored under the name
	 * "taskRelation".
	 */
	public static MDocument parseDom4jDocument(Document document, boolean newExt) {

		MDocument x5uiDoc = new MDocument(newExt);
		List<Element> elements = document.getRootElement().selectNodes("*");
		for (Element element : elements) {
			String name = transName(element.getName(), false);
			IMElement x5uiE = newMElement(name);
			if (x5uiE != null) {
				parseDom4jAttribute(x5uiE, element);
				name = transName(element.getName(), true);
				x5uiDoc.addChild(name, x5uiE);
				// Attributes are set before the element is added and its children are parsed
				// afterwards, so nested elements already see a filled parent.
				parseDom4jElement(x5uiE, element);
				x5uiE.setOwnerMDocument(x5uiDoc);
			}
		}
		// Every element's owner is set once its subtree is built, and the document is then its own
		// owner.
		x5uiDoc.setOwnerMDocument(x5uiDoc);
		return x5uiDoc;
	}

	/**
	 * Children without an element class are kept in the parent as raw XML extensions;
	 * "task-relation-value" and "table" children are filled by specialParse instead of normal
	 * recursion.
	 */
	public static void parseDom4jElement(IMElement x5uiE, Element rootElement) {
		List<Element> elements = rootElement.selectNodes("*");
		for (Element element : elements) {
			String name = transName(element.getName(), false);
			IMElement x5uiE2 = newMElement(name);
			if (x5uiE2 != null) {
				parseDom4jAttribute(x5uiE2, element);

				name = transName(element.getName(), true);
				addChildMElement(x5uiE, element.getNamespaceURI(), name, x5uiE2);
				if (!specialParse(x5uiE2, element)) {
					parseDom4jElement(x5uiE2, element);
				}
			} else
				x5uiE.addExt(element.getNamespaceURI(), element.getName(), element.asXML(), true);
		}
	}

	/**
	 * When the owner has no child slot for this name, addChild throws and the child is passed to
	 * the owner's matching setter instead.
	 */
	public static void addChildMElement(IMElement owner, String ns, String name, IMElement x5uiE2) {
		try {
			owner.addChild(name, x5uiE2);
		} catch (Exception e) {
			setProperty(owner, ns, name, x5uiE2);
		}
	}

	/**
	 * Attributes with empty values are skipped; the element text is stored as the "text" property
	 * only if it is not blank after trimming, but it is stored untrimmed.
	 */
	public static void parseDom4jAttribute(IMElement x5uiE, Element rootElement) {
		List<Attribute> attributes = rootElement.selectNodes("@*");
		for (Attribute attribute : attributes) {
			String v = attribute.getValue();
			if (v != null && !v.equals("")) {
				String name = transName(attribute.getName(), true);
				setProperty(x5uiE, attribute.getNamespaceURI(), name, v);
			}
		}
		String text = rootElement.getText();
		if ((text != null) && !text.trim().equals("")) {
			setProperty(x5uiE, "", "text", text);
		}
	}

	/**
	 * For the name "readonly" the field "readonly" is looked up and "setReadonly" is called with
	 * the value converted to that field's type; returns true only if the setter ran.
	 */
	public static boolean setProperty(IMElement x5uiE, String ns, String name, Object v) {
		String methodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
		try {
			// getDeclaredField searches only the element's own class, so a field declared in a
			// superclass goes to the extension path below.
			Field field = x5uiE.getClass().getDeclaredField(name);
			Object typedValue = v;
			// Only boolean, int and Integer fields are converted from text; any other type gets
			// the value unchanged, which fits String fields and child elements.
			String typeName = field.getType().getName();
			if (typeName.equals("boolean")) {
				typedValue = Boolean.valueOf(v.toString()).booleanValue();
			} else if (typeName.equals("int")) {
				typedValue = Integer.valueOf(v.toString()).intValue();
			} else if (typeName.equals("java.lang.Integer")) {
				typedValue = Integer.valueOf(v.toString());
			}
			Method method = x5uiE.getClass().getMethod(methodName, field.getType());
			method.invoke(x5uiE, typedValue);
			return true;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			// A name with no matching field is kept as an extension entry holding the value's
			// text.
			x5uiE.addExt(ns, name, v + "", false);
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null result means the tag has no element class in the element package, which callers use
	 * to treat the tag as unknown; the class needs a public no-argument constructor.
	 */
	public static IMElement newMElement(String name) {
		String classFullName = "com.callavel.design.model.element." + name;
		try {
			Class clazz = Class.forName(classFullName);
			return (IMElement) clazz.newInstance();
		} catch (ClassNotFoundException e) {
			return null;
		} catch (InstantiationException e) {
			logger.error("模型解析：创建模型元素出错：classFullName：" + classFullName, e);
			return null;
		} catch (IllegalAccessException e) {
			logger.error("模型解析：创建模型元素出错：classFullName：" + classFullName, e);
			return null;
		}
	}

	/**
	 * Joins the parts of a dashed name with each part capitalized: "task-relation-value" gives
	 * "TaskRelationValue", and with flag set the first letter is lowered, giving
	 * "taskRelationValue".
	 */
	public static String transName(String mName, boolean flag) {
		String result = "";
		String[] subs = mName.split("-");
		for (String sub : subs) {
			String s = sub.substring(0, 1).toUpperCase() + sub.substring(1);
			result += s;
		}
		if (flag) {
			result = result.substring(0, 1).toLowerCase() + result.substring(1);
		}
		return result;
	}

	/**
	 * Returns true when it has filled the element itself, which tells parseDom4jElement not to
	 * recurse into it.
	 */
	private static boolean specialParse(IMElement x5uiE2, Element element) {
		String elementName = element.getName();
		if (elementName.equals("task-relation-value")) {
			parseTaskRelationValue(x5uiE2, element);
			return true;
		} else if (elementName.equals("table")) {
			parseTable(x5uiE2, element);
			return true;
		}
		return false;
	}

	/**
	 * Each child becomes a TaskRelation whatever its tag, and only its attributes and text are
	 * read.
	 */
	private static void parseTaskRelationValue(IMElement x5uiE2, Element rootElement) {
		List<Element> elements = rootElement.selectNodes("*");
		for (Element element : elements) {
			TaskRelation taskRelation = new TaskRelation();
			parseDom4jAttribute(taskRelation, element);
			addChildMElement(x5uiE2, element.getNamespaceURI(), "taskRelation", taskRelation);
		}
	}

	/**
	 * Children tagged "key", "index" or "discriminator" become their own element classes and are
	 * added under the raw tag name; every other child becomes a FieldMapping added as
	 * "fieldMapping", and none of their nested elements are read.
	 */
	private static void parseTable(IMElement x5uiE2, Element rootElement) {
		List<Element> elements = rootElement.selectNodes("*");
		for (Element element : elements) {
			String elementName = transName(element.getName(), false);
			if (element.getName().equals("key") || element.getName().equals("index") || element.getName().equals("discriminator")) {
				IMElement fieldIndex = newMElement(elementName);
				if (fieldIndex != null) {
					parseDom4jAttribute(fieldIndex, element);
					addChildMElement(x5uiE2, element.getNamespaceURI(), element.getName(), fieldIndex);
				}
			} else {
				FieldMapping fieldMapping = new FieldMapping();
				parseDom4jAttribute(fieldMapping, element);
				addChildMElement(x5uiE2, element.getNamespaceURI(), "fieldMapping", fieldMapping);
			}
		}
	}

	/**
	 * Without newExt the path is returned unchanged; otherwise an absolute path is first made
	 * relative to the base and then resolved by the provider.
	 */
	public static String getRealPathByOrgPath(String base, String orgPath, boolean absolutePath, boolean newExt) {
		if (!newExt) {
			return orgPath;
		}
		if (fileSystemProvider == null) {
			fileSystemProvider = new ExtFileSystemProvider(base);
		}
		if (absolutePath) {
			orgPath = ModelUtil.getRelativePath(base, orgPath);
		}
		return fileSystemProvider.getRealPath(orgPath);
	}

	/**
	 * Turns an extension path into its original name before resolving it, so "/demo_X/org" is
	 * looked up as "/demo/org".
	 */
	public static String getRealPath(String base, String absolutePath, boolean absolute, boolean newExt) {
		if (!newExt) {
			return absolutePath;
		}
		if (absolute) {
			absolutePath = ModelUtil.getRelativePath(base, absolutePath);
		}
		absolutePath = getOrgFileName(absolutePath);
		return getRealPathByOrgPath(base, absolutePath, false, true);
	}

	/**
	 * 指定的目录
	 * 
	 * @param dir
	 * @param extNames
	 *            后缀名，以点开头
	 * @param getRealFileName
	 * 
	 * @return
	 */
	public static List<File> getFiles(String dir, String extNames, boolean getRealFileName) {
		// Needs fileSystemProvider to be set already by one of the parse methods; the folder is
		// turned into a relative path before the provider lists it.
		dir = ModelUtil.getRelativePath(dir.replaceAll("\\\\", "/"));
		return fileSystemProvider.getFiles(dir, false, extNames, getRealFileName);
	}

	/**
	 * Only absolute names are changed, and only in their first segment; "/" + "_X/" with nothing
	 * before "_X" is rejected.
	 */
	public static String getOrgFileName(String fileName) {
		if (fileName == null || fileName.equals("") || !fileName.startsWith("/")) {
			return fileName;
		}
		if (fileName.startsWith("/_X/")) {
			throw new RuntimeException("非法的模块名：" + fileName);
		}
		// The check index > 3 requires at least one character before "_X": "/demo_X/org" has its
		// second slash at 7 with '_' and 'X' before it, giving "/demo/org", and a single segment
		// "/demo_X" gives "/demo".
		int index = fileName.indexOf('/', 1);
		if (index > 3 && (fileName.charAt(index - 2) == '_') && (fileName.charAt(index - 1) == 'X')) {
			return fileName.replaceFirst("_X/", "/");
		}
		if (index < 0 && fileName.endsWith("_X")) {
			return fileName.substring(0, fileName.length() - 2);
		}
		return fileName;
	}

	/**
	 * With isFullPath the path is made relative, mapped, and joined again as base + "/" + result.
	 */
	public static String getOrgFileName(String base, String fileName, boolean isFullPath) {
		if (isFullPath) {
			String relativePath = ModelUtil.getRelativePath(base, fileName);
			relativePath = getOrgFileName(relativePath);
			return base + "/" + relativePath;
		} else {
			return getOrgFileName(fileName);
		}
	}

	/**
	 * Assumes a leading slash and adds "_X" to the first segment unless it already has it:
	 * "/demo/org" gives "/demo_X/org".
	 */
	public static String getExtFileName(String orgFileName) {
		String[] sub = orgFileName.substring(1).split("/");
		if (!sub[0].endsWith("_X")) {
			sub[0] = sub[0] + "_X";
			String sSubPath = "";
			for (String s : sub) {
				sSubPath += "/" + s;
			}
			return sSubPath;
		}
		return orgFileName;
	}

	/**
	 * Walks every folder under baseDir with a stack and collects the names of models whose config
	 * includes or uses modelName; folders named .svn, src, dsrc, classes, dclasses and lib are not
	 * entered.
	 */
	public static void findIncludeUseModels(String baseDir, String modelName, List<String> includeAndUseModels) throws Exception {
		LinkedList<File> linkedList = new LinkedList<File>();
		linkedList.add(new File(baseDir));
		while (!linkedList.isEmpty()) {
			File tmp = linkedList.removeLast();
			File[] tmpfiles = tmp.listFiles();
			int max = tmpfiles.length;
			for (int i = 0; i < max; i++) {
				if (tmpfiles[i].isFile() && tmpfiles[i].getName().equals("model.config.xml")) {
					Document document = readFileAsXML(tmpfiles[i].getAbsolutePath());
					List<Element> tmpelements = rebuildCfgDoc(document).getRootElement().selectNodes("*");
					// The model name is the config's canonical folder with baseDir removed, so
					// baseDir must use forward slashes and match the canonical form for the prefix
					// to be stripped.
					String curr = (tmpfiles[i].getCanonicalPath().replace("\\", "/")).replace("/model.config.xml", "").replace(baseDir, "");
					for (Element element : tmpelements) {
						if (element.getName().equals("include")) {
							// Matching is by prefix, so searching for "/demo" also matches
							// includes of "/demo/org" or "/demo2".
							if (element.getText().startsWith(modelName)) {
								// A model that includes the target is itself searched for as a
								// target, so indirect includers are collected too; uses are not
								// followed further. A model already collected is not searched
								// again, so include cycles end.
								if (!includeAndUseModels.contains(curr)) {
									includeAndUseModels.add(curr);
									findIncludeUseModels(baseDir, curr, includeAndUseModels);
								}
							}
						} else if (element.getName().equals("use")) {
							if (element.getText().startsWith(modelName)) {
								if (!includeAndUseModels.contains(curr)) {
									includeAndUseModels.add(curr);
								}
							}
						}
					}
				} else if (tmpfiles[i].isDirectory()) {
					if (!tmpfiles[i].getName().equals(".svn")) {
						if (!tmpfiles[i].getName().equals("src") && !tmpfiles[i].getName().equals("dsrc")
								&& !tmpfiles[i].getName().equals("classes") && !tmpfiles[i].getName().equals("dclasses")
								&& !tmpfiles[i].getName().equals("lib")) {
							linkedList.add(tmpfiles[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses one model from a fixed local folder and prints the result of a concept lookup.
	 */
	public static void main(String args[]) {
		Model model = parseModel("D:/x5version/X5.2.6.2436_trunk/model/BIZ", "demo/org/ontology");
		System.out.println(model.findConcept("DE_Test"));
	}
}
