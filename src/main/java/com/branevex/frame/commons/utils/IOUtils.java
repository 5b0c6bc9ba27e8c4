/*
 * Recursive deletion helpers; the String forms build a File and delegate to the File form.
 */
package com.branevex.frame.commons.utils;

import java.io.File;

public class IOUtils {

	/**
	 * 删除文件，目录连同其中的内容一起删除
	 */
	public static void delete(String path) {
		delete(new File(path));
	}

	public static void delete(String dir, String name) {
		delete(new File(dir, name));
	}

	public static void delete(File file) {
		// listFiles is null for plain files and missing paths, so those are deleted directly.
		// Failed deletes are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
