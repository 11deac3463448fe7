/*
 * Collects model problems in one static list with running error and warning counts. The
 * element-based addProblem overloads resolve a location and the owning model and file, then
 * delegate to the six-argument form. That form builds the ModelProblem, shortens its resource path
 * and updates the counts; clear resets everything except rootPath.
 */
package com.callavel.design.model;

import com.callavel.design.model.element.IMElement;

import java.util.ArrayList;
import java.util.List;

public class ModelProblemManager {
	private static String rootPath = "";
	private static List<ModelProblem> problemList = new ArrayList<ModelProblem>();
	private static int errorCount = 0;
	private static int warningCount = 0;

	/**
	 * Counts only ERROR and WARNING entries, so it can be lower than the list size if other types
	 * are added.
	 */
	public static int getProblemCount() {
		return errorCount + warningCount;
	}

	public static int getErrorCount() {
		return errorCount;
	}

	public static int getWarningCount() {
		return warningCount;
	}

	/**
	 * 增加问题
	 * 
	 * @param element
	 *            IM元素
	 * @param description
	 *            问题描述
	 * @param type
	 *            错误或者警告
	 */
	public static void addProblem(IMElement element, String description, int type) {
		addProblem(element, "", description, type);
	}

	public static void addProblem(IMElement element, String propName, String description, int type) {
		Location location = null;
		if (element != null) {
			// A null or empty property name uses the element's own location; a null element gives
			// an empty path and file name with line and column 0.
			if (propName == null || "".equals(propName))
				location = element.getLoaction();
			else
				location = element.getPropLocation(propName);
		}
		addProblem(element != null ? element.getOwnerModelName() : "", element != null ? element.getOwnerMDocument().getFileName() : "", description,
				type, location != null ? location.getLineNum() : 0, location != null ? location.getColNum() : 0);
	}

	public static void addProblem(String path, String fileName, String description, int type, int lineNum, int colNum) {
		ModelProblem problem = new ModelProblem();
		problem.setDescription(description);
		problem.setType(type);
		problem.setPath(path);
		String mark = "/" + ModelConstant.BIZ_DIR_NAME + "/";
		// The search for "/BIZ/" ignores case, but the substring keeps the original text; for
		// example, "/work/biz/sales/a.m" becomes "/biz/sales/a.m", and a path without the marker
		// is kept whole.
		int index = fileName.toLowerCase().indexOf(mark.toLowerCase());
		if (index != -1) {
			problem.setResource(fileName.substring(index));
		} else {
			problem.setResource(fileName);
		}
		problem.setLineNum(lineNum);
		problem.setColNum(colNum);
		problemList.add(problem);

		if (type == ModelProblem.ERROR) {
			errorCount++;
		} else if (type == ModelProblem.WARNING) {
			warningCount++;
		}
	}

	public static List<ModelProblem> getProblemList() {
		return problemList;
	}

	public static void clear() {
		problemList.clear();
		errorCount = 0;
		warningCount = 0;
	}

	public static void setRootPath(String path) {
		rootPath = path;
	}

	public static String getRootPath() {
		return rootPath;
	}
}
