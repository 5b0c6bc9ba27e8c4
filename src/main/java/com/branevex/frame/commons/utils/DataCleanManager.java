/*
 * Clears this app's stored data. Cache folders are emptied but kept, the databases folder and the
 * PreferUtils preference file are deleted through IOUtils, and single databases go through
 * Context.deleteDatabase.
 */
package com.branevex.frame.commons.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {
	public static boolean isCleanWebViewCache = false;

	/**
	 * * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache) *
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * * 清除数据库缓存(/data/data/com.xxx.xxx/databases) *
	 */
	public static void cleanDatabases(Context context) {
		IOUtils.delete(context.getApplicationInfo().dataDir + "/databases");
	}

	/**
	 * * 清除配置文件缓存(/data/data/com.xxx.xxx/shared_prefs) *
	 */
	public static void cleanSharedPreference(Context context) {
		// Only the PreferUtils file goes; other preference files in shared_prefs stay.
		IOUtils.delete(context.getApplicationInfo().dataDir + "/shared_prefs/", PreferUtils.getFileName() + ".xml");
	}

	/**
	 * * 按名字清除本应用数据库 * * @param context * @param dbName
	 */
	public static void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	public static void cleanFiles(Context context) {
	}

	public static void cleanExternalCache(Context context) {
		// External cache is touched only while storage is mounted read-write.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * * 清除自定义路径下的文件 *
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	private static void deleteFilesByDirectory(File directory) {
		// Deletes the entries inside and keeps the folder; a null or non-directory argument does
		// nothing.
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				IOUtils.delete(item);
			}
		}
	}
}
