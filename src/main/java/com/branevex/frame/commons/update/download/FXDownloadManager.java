/*
 * Lazily created singleton that hands app update downloads to the system DownloadManager. Each
 * download is saved under a fixed name in a public external directory given by UpdateAppConstant.
 */
package com.branevex.frame.commons.update.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.branevex.frame.commons.update.UpdateAppConstant;

import java.io.File;

/**
 * 把更新包交给系统的DownloadManager下载
 */
public class FXDownloadManager {

	private static FXDownloadManager mInstance;
	private final DownloadManager mDownloadManager;

	private FXDownloadManager(Context context) {
		mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static synchronized FXDownloadManager getInstance(Context context) {
		if (mInstance == null) {
			// Keeps the application context, so the singleton holds no activity.
			mInstance = new FXDownloadManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * @return 下载任务的id
	 */
	public long addDownloadTask(String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The notification stays visible while downloading and after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Every task is given the same destination path.
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
				UpdateAppConstant.DOWNLOAD_FILE_PATH), UpdateAppConstant.DOWNLOAD_FILE_TEMPNAME)));
		// enqueue returns at once; the returned id identifies the task for later queries.
		return mDownloadManager.enqueue(request);
	}
}
