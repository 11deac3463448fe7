/*
 * Plain record of one validation finding: the description, a severity, the owning model name, the
 * file and the line and column. Severity uses the constants below; Example prints any value other
 * than ERROR as a warning.
 */
package com.callavel.design.model;

/**
 * 模型检查发现的一个问题，由 ModelProblemManager 记录。
 */
public class ModelProblem {
	public final static int ERROR = 1;
	public final static int WARNING = 2;

	private String description;
	private int type;
	/**
	 * 所属模型名
	 */
	private String path;
	/**
	 * 文件，从 /BIZ 开始
	 */
	private String resource;
	/**
	 * Together with colNum this gives the position within resource where the problem lies.
	 */
	private int lineNum;
	private int colNum;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public int getColNum() {
		return colNum;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
}
