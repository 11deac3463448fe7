package com.callavel.common;

import java.io.File;

public class SystemUtils {

	/**
	 * 本地库文件的绝对路径，文件名按平台规则生成，如 Linux 下 model-parser-jni 为 libmodel-parser-jni.so
	 */
	public static String normalizeLib(String dir, String libName) {
		// Pass the bare library name; the platform prefix and suffix are added here.
		return new File(dir, System.mapLibraryName(libName)).getAbsolutePath();
	}
}
