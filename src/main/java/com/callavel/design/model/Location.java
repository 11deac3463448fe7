/*
 * Holds a source line and column; the no-argument form leaves both at 0.
 */
package com.callavel.design.model;

/**
 * 模型元素在源文件中的位置：行号和列号，未知时为 0, 0。
 */
public class Location {
	private int lineNum;
	private int colNum;

	public Location() {
	}

	public Location(int lineNum, int colNum) {
		this.lineNum = lineNum;
		this.colNum = colNum;
	}

	public int getLineNum() {
		return lineNum;
	}

	public int getColNum() {
		return colNum;
	}
}
