/*
 * Installs itself as the default uncaught-exception handler when constructed, after saving the
 * handler that was in place. On a crash it prints the trace, appends a report to a log file in a
 * report directory, then starts ErrorReportDialogActivity with this process id and the throwable.
 * The report holds a hex timestamp, the throwable and each of its causes, the output of
 * /proc/meminfo, the static fields of Build and VERSION, and data partition sizes in MiB.
 * ZipAndDump supplies the log file, rotating it when it is large, and its stream copy.
 */
package com.branevex.frame.commons.errorreport;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Environment;
import android.os.StatFs;

import com.branevex.frame.commons.utils.PhoneFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ErrorReportDumpModule implements UncaughtExceptionHandler {
	private static final String TAG = ErrorReportDumpModule.class.getSimpleName();
	private UncaughtExceptionHandler mUncaughtExceptionHandler;
	private Context mContext;
	private String mPath;
	final static String DEFAULT_REPORT_PREFIX = "err.log";
	/**
	 * The directory constant ends in a slash, so file names are appended to mPath directly.
	 */
	final static String DEFAULT_REPORT_FILE_PATH = "/branevex/";

	public ErrorReportDumpModule(Context application) {
		mContext = application;
		// Reports go under external storage when that directory exists, otherwise under the app's
		// data directory.
		if (PhoneFs.getExternalStorageDirectory().exists()) {
			mPath = PhoneFs.getExternalStorageDirectory().getAbsolutePath() + DEFAULT_REPORT_FILE_PATH;
		} else {
			mPath = mContext.getApplicationInfo().dataDir + DEFAULT_REPORT_FILE_PATH;
		}
		File path = new File(mPath);
		if (!path.exists())
			path.mkdirs();
		// The current default handler is read before this instance replaces it.
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// The report is written before the dialog is started.
		createCrashReportFile(ex, DEFAULT_REPORT_PREFIX);
		gotoErrorReportDialogActivity(ex);

	}

	private void gotoErrorReportDialogActivity(Throwable ex) {
		Intent intent = new Intent(mContext, ErrorReportDialogActivity.class);
		// The dialog receives this process's id so it can kill the crashed process.
		intent.putExtra(ErrorReportDialogActivity.KEY_PID, android.os.Process.myPid());
		intent.putExtra(ErrorReportDialogActivity.KEY_THROWABLE, ex);
		// Starting an activity from a non-activity context such as the application requires a new
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private File createCrashReportFile(Throwable throwable, String file_prefix) {
		File file = null;
		FileOutputStream output = null;
		try {
			// getFile may first zip away an existing log that has grown past its size limit.
			file = ZipAndDump.getFile(mPath, file_prefix);
			// Opened in append mode, so each crash adds a report after the previous ones.
			output = new FileOutputStream(file, true);
			// Each report starts with the current time in hex milliseconds, e.g. 255 ms gives
			// "ff".
			byte[] time_now = (Long.toHexString(System.currentTimeMillis()) + "\n").getBytes();
			output.write(time_now);
			PrintStream printStream = new PrintStream(output);
			dumpStackTrace(throwable, printStream);
			dumpProcMemInfo(output);
			dumpBuildDetails(output);
			// Closing the PrintStream also closes the file stream beneath it.
			printStream.close();
		} catch (Error | Exception e1) {
			try {
				if (output != null)
					output.close();
			} catch (IOException e2) {
			}
			return null;
		}
		return file;
	}

	private void dumpStackTrace(Throwable throwable, PrintStream printStream) {
		// Prints the throwable and then each cause in turn, each as its own trace.
		for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
			cause.printStackTrace(printStream);
		}
	}

	// Get memory info
	private void dumpProcMemInfo(OutputStream output) throws IOException {
		String[] command = { "cat", "/proc/meminfo" };
		// Runs cat on /proc/meminfo and copies its standard output into the report.
		Process process = Runtime.getRuntime().exec(command);
		InputStream is = process.getInputStream();
		ZipAndDump.dump(output, is);
		is.close();
		process.destroy();
	}

	private void dumpBuildDetails(OutputStream os) throws IOException {
		StringBuilder result = new StringBuilder();
		Field[] fields = Build.class.getFields();
		for (Field field : fields) {
			// Only static fields are read, since field.get(null) needs no instance for them.
			if (!Modifier.isStatic(field.getModifiers()))
				continue;
			result.append(field.getName()).append("=");// 名称
			try {
				result.append(field.get(null).toString());// 值
			} catch (IllegalArgumentException e) {
				result.append("N/A");// 获取不到
			} catch (IllegalAccessException e) {
				result.append("N/A");// 获取不到
			}
			result.append("\n");
		}
		Field[] fs = VERSION.class.getFields();
		for (Field field : fs) {
			if (!Modifier.isStatic(field.getModifiers()))
				continue;
			result.append(field.getName()).append("=");// 名称
			try {
				result.append(field.get(null).toString());// 值
			} catch (IllegalArgumentException e) {
				result.append("N/A");// 获取不到
			} catch (IllegalAccessException e) {
				result.append("N/A");// 获取不到
			}
			result.append("\n");
		}
		os.write(result.toString().getBytes());
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long totalBlocks = stat.getBlockCount();
		os.write("Total=".getBytes());
		// Sizes are in MiB; e.g. 262144 blocks of 4096 bytes give 1073741824 / 1048576 = 1024.
		os.write(Long.toString(totalBlocks * blockSize / (1024 * 1024)).getBytes());
		os.write("\nAvailable=".getBytes());
		os.write(Long.toString(availableBlocks * blockSize / (1024 * 1024)).getBytes());
		os.write('\n');
	}

}
