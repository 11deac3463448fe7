/*
 * Holds the single, global model space base that init sets. instance() returns null before the
 * first init, and each init replaces the previous one.
 */
package com.callavel.filesystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型空间（BIZ 目录）的目录访问，由 init 设定后全局使用。
 */
public class FileSystemWrapper {
	private static FileSystemWrapper instance;

	private String base;

	/**
	 * The base is made absolute, though not canonical, and given forward slashes.
	 */
	private FileSystemWrapper(String base) {
		this.base = new File(base).getAbsolutePath().replace("\\", "/");
	}

	public static void init(String base) {
		instance = new FileSystemWrapper(base);
	}

	public static FileSystemWrapper instance() {
		return instance;
	}

	public String getBase() {
		return base;
	}

	/**
	 * 模型下一级目录的绝对路径，modelName 如 "/" 或 "/demo"
	 */
	public List<String> getDirs(String modelName) {
		List<String> dirs = new ArrayList<String>();
		// modelName is appended to base as is. A missing directory lists as null and gives an
		// empty list.
		File[] files = new File(base + modelName).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					dirs.add(f.getAbsolutePath().replace("\\", "/"));
				}
			}
		}
		return dirs;
	}
}
