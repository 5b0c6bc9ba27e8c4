package com.branevex.utils;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the downloaded files of a folder and splits file names; keys of the lists are file names,
 * values are full paths.
 */
public class ReadFileUtils {

	/**
	 * 我的文件: 文件名 -> 完整路径
	 */
	public static HashMap<String, String> getMyFileList(String dirPath) {
		return getFileList(dirPath);
	}

	/**
	 * 我的视频: 文件名 -> 完整路径
	 */
	public static HashMap<String, String> getMyVideoList(String dirPath) {
		return getFileList(dirPath);
	}

	/**
	 * Only plain files, not subfolders; a missing folder gives an empty map, never null, since the
	 * adapters iterate the result at once.
	 */
	private static HashMap<String, String> getFileList(String dirPath) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (dirPath == null) {
			return map;
		}
		// listFiles returns null for a missing path, a path that is not a folder, or an unreadable
		// folder.
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return map;
		}
		for (File file : files) {
			if (file.isFile()) {
				// One folder cannot hold two entries with the same name, so no key is overwritten.
				map.put(file.getName(), file.getAbsolutePath());
			}
		}
		return map;
	}

	/**
	 * 扩展名, 不带点, 大小写不变: "/a/b.docx" -> "docx". No extension, or null, gives "", so
	 * callers can call contains on the result.
	 */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// 只看最后一段, 目录名里的点不算
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1);
	}

	/**
	 * 去掉扩展名的文件名: "第1章.mp4" -> "第1章", the name the download was saved under. A name
	 * without a dot, or one that only starts with a dot, is returned as is.
	 */
	public static String getFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Only the last dot counts: "a.tar.gz" -> "a.tar".
		int dot = fileName.lastIndexOf('.');
		// A dot at 0 is a name like ".nomedia". It is kept whole rather than becoming "".
		if (dot <= 0) {
			return fileName;
		}
		return fileName.substring(0, dot);
	}
}
