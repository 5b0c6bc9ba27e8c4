/*
 * Manages crash log rotation and small file helpers. getFile returns the log file for a directory
 * and prefix, first handing an existing one to checkFileSize, which compresses it into a
 * timestamped zip once it exceeds 50 KiB and, when the directory holds 20 or more files, deletes
 * the oldest. dump copies a stream in 4 KiB chunks and is used by both the zip step and the crash
 * report. The error report switch is a marker file under the app's databases directory: it is on
 * while that file is absent.
 */
package com.branevex.frame.commons.errorreport;

import android.content.Context;

import com.branevex.frame.commons.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipAndDump {
	private static final long DEFAULT_FILE_SIZE = 50 * 1024;
	private static final int DEFAULT_BUF_NUM = 20;
	public static final int DEFAULT_BUF_SIZE = 4096;
	private static final String TAG = ZipAndDump.class.getSimpleName();

	public static File getFile(String file_path, String file_prefix) {
		File file = new File(file_path + file_prefix);
		if (file.exists()) {
			// Passes zipforce as false, so here rotation happens only by size.
			checkFileSize(file, file_prefix, file_path, false);
		}
		return file;
	}

	public static String checkFileSize(File file, String file_prefix, String file_path, boolean zipforce) {
		String unique_zip_file = null;
		File path;
		long file_size = file.length();
		LogUtils.log(TAG, "getFile file_size=" + file_size);
		// The limit is 50 * 1024 = 51200 bytes; a 51201-byte log is zipped, one of 51200 bytes is
		// not.
		if ((file_size > DEFAULT_FILE_SIZE) || zipforce) {
			path = new File(file_path);
			LogUtils.log(TAG, "getFile file_path=" + path);
			File[] files = path.listFiles();
			int size = files.length;
			if (size >= DEFAULT_BUF_NUM) {
				File temp_file;
				// Picks the file with the smallest lastModified; on a tie the earlier listed file
				// is kept, and only one file is deleted per call.
				File delete_file = files[0];
				for (int i = 1; i < size; i++) {
					temp_file = files[i];
					if (delete_file.lastModified() > temp_file.lastModified())
						delete_file = temp_file;
				}
				delete_file.delete();
			}
			// The zip name is directory, prefix and hex milliseconds, e.g. "err.log" followed by
			// "ff" at 255 ms.
			unique_zip_file = file_path + file_prefix + Long.toHexString(System.currentTimeMillis());
			try {
				zipStream(unique_zip_file, file_prefix, file);
				// The log is deleted only after the zip is written; on IOException it stays, yet
				// the zip name is still returned.
				file.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when the file was under the limit and zipforce was false.
		return unique_zip_file;
	}

	private static void zipStream(String out_file, String zename, File input_file) throws IOException {
		LogUtils.log(TAG, "zipStream");
		FileOutputStream zfos = new FileOutputStream(out_file, false);
		ZipOutputStream zos = new ZipOutputStream(zfos);
		FileInputStream zfis = null;
		try {
			zos.setLevel(9);
			// The archive holds one entry, named by the prefix.
			ZipEntry zipEntry = new ZipEntry(zename);
			zos.putNextEntry(zipEntry);
			zfis = new FileInputStream(input_file);
			dump(zos, zfis);
		} finally {
			if (zfis != null)
				zfis.close();
			// Closing the zip stream finishes the entry and closes the file stream beneath it.
			zos.close();
		}
	}

	public static void dump(OutputStream os, InputStream is) throws IOException {
		int len;
		byte[] buffer = new byte[DEFAULT_BUF_SIZE];
		// Copies until read returns -1, writing only the bytes read each time.
		while ((len = is.read(buffer, 0, DEFAULT_BUF_SIZE)) != -1) {
			os.write(buffer, 0, len);
		}
	}

	public synchronized static boolean getErrorReportSwitch(Context context) {
		File file = new File(context.getApplicationInfo().dataDir + "/databases/ersc");
		// True, meaning reporting is on, when the marker file does not exist.
		return !file.exists();
	}

	public synchronized static void setErrorReportSwitch(Context context, boolean value) throws IOException {
		File file = new File(context.getApplicationInfo().dataDir + "/databases/ersc");
		if (value) {
			// Turning the switch on removes the marker; turning it off creates it.
			file.delete();
		} else {
			file.createNewFile();
		}
	}

}
