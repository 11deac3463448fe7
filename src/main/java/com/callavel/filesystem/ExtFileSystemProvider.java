/*
 * Maps model-space paths to files on disk, letting an extension directory override the original.
 * Every input is first normalised to an original path: backslashes become slashes, absolute paths
 * are made relative, and getOrgFileName strips the extension form. getExtFileName then derives the
 * extension path, for example /demo/org/x.m to /demo_X/org/x.m. getRealPath prefers the extension
 * file when it exists. getFiles merges the two directory listings, and an extension file wins when
 * the file names match.
 */
package com.callavel.filesystem;

import com.callavel.design.model.ModelParser;
import com.callavel.design.model.ModelUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 扩展模型空间：模型 /a/b 由 /a_X/b 扩展，扩展中的同名文件替代原文件。
 * 路径从模型空间（BIZ 目录）写起，如 /demo/org/x.m；absolute 为 true 时给出的是绝对路径。
 */
public class ExtFileSystemProvider {
	private String base;

	public ExtFileSystemProvider(String base) {
		try {
			// Canonical form with forward slashes keeps base + orgPath consistent however the base
			// was given.
			this.base = new File(base).getCanonicalPath().replace("\\", "/");
		} catch (IOException e) {
			throw new RuntimeException("模型空间：" + base + "无法访问", e);
		}
	}

	public String getBase() {
		return base;
	}

	public String getRealPath(String path) {
		return getRealPath(path, false);
	}

	/**
	 * 扩展存在时为扩展的绝对路径，否则为原路径的绝对路径
	 */
	public String getRealPath(String path, boolean absolute) {
		String orgPath = getOrgPath(path, absolute);
		String extPath = getExtPath(orgPath);
		// Checks existence on every call, so an extension file created later is picked up without
		// any reset.
		if (extPath != null && new File(extPath).exists()) {
			return extPath;
		}
		return toAbsolute(orgPath);
	}

	public String getSourcePath(String path, boolean absolute) {
		return toAbsolute(getOrgPath(path, absolute));
	}

	/**
	 * 目录的原路径和扩展中以 extNames（逗号分隔）之一结尾的文件，同名时取扩展中的文件
	 */
	public List<File> getFiles(String dir, boolean absolute, String extNames, boolean getRealFileName) {
		String orgPath = getOrgPath(dir, absolute);
		String[] names = extNames.split(",");
		// The map is keyed by bare file name. Because the extension directory is added second, its
		// file replaces a same-named original, and the TreeMap returns the result ordered by name.
		Map<String, File> files = new TreeMap<String, File>();
		addFiles(files, toAbsolute(orgPath), names);
		String extPath = getExtPath(orgPath);
		if (extPath != null) {
			addFiles(files, extPath, names);
		}
		return new ArrayList<File>(files.values());
	}

	public List<String> getFilesPath(String dir, boolean absolute, String extNames, boolean getRealFileName) {
		List<String> paths = new ArrayList<String>();
		for (File f : getFiles(dir, absolute, extNames, getRealFileName)) {
			paths.add(f.getAbsolutePath().replace("\\", "/"));
		}
		return paths;
	}

	private void addFiles(Map<String, File> files, String dir, String[] extNames) {
		File[] listFiles = new File(dir).listFiles();
		// listFiles returns null for a missing or unreadable directory, which then adds nothing.
		if (listFiles == null) {
			return;
		}
		for (File f : listFiles) {
			for (String extName : extNames) {
				// Suffixes are trimmed, so ".m, .xml" works, and subdirectories never match. The
				// break stops at the first matching suffix.
				if (f.isFile() && f.getName().endsWith(extName.trim())) {
					files.put(f.getName(), f);
					break;
				}
			}
		}
	}

	private String getOrgPath(String path, boolean absolute) {
		path = path.replace("\\", "/");
		if (absolute) {
			path = ModelUtil.getRelativePath(path);
		}
		return ModelParser.getOrgFileName(path);
	}

	// 模型空间本身没有扩展
	private String getExtPath(String orgPath) {
		// The root of the model space has no extension, so "" and "/" yield null and only the
		// original is used.
		if (orgPath.equals("") || orgPath.equals("/")) {
			return null;
		}
		return base + ModelParser.getExtFileName(orgPath);
	}

	private String toAbsolute(String orgPath) {
		// Maps "/" to base itself, so no trailing slash is appended.
		return orgPath.equals("/") ? base : base + orgPath;
	}
}
