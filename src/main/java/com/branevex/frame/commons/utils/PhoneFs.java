/*
 * Reads the external storage directory and its free space.
 */
package com.branevex.frame.commons.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class PhoneFs {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 外部存储的可用空间(字节)
	 */
	public static long getExternalStorageAvailableSize() {
		StatFs stat = new StatFs(getExternalStorageDirectory().getPath());
		// Free bytes are available blocks times block size. Both are longs, so large volumes do
		// not overflow.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
