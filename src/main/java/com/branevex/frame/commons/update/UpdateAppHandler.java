/*
 * Shows the app-update prompts on the thread that owns this Handler, picking a dialog or a toast
 * from the message id. Dialogs are built on the application object and raised as system alert
 * windows, so no activity is needed to show them. Choosing download starts a FXDownloadManager
 * task and stores its id under the "updatedownid" preference. The remove-download prompt later
 * reads that id to cancel the download. The forced variants cannot be dismissed and offer only
 * going ahead or exiting the app.
 */
package com.branevex.frame.commons.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.update.download.FXDownloadManager;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.frame.commons.utils.Tools;

import fxl.mobile.branevex.com.R;

import java.io.File;

public class UpdateAppHandler extends Handler {
	
	/**
	 * Used for toasts and for the DownloadManager lookup; dialogs use the application object
	 * instead.
	 */
	private Context context;
		public UpdateAppHandler(Context cnt) {
		super();
		context = cnt;
	}
	public void handleMessage(Message msg)
	{
		// msg.obj must match the id: a String for LOCALINSTALL and SHOW_TOAST, and an
		// UpdateAppItem for DOWNLOAD and both FORCE ids. Unknown ids are ignored.
		switch (msg.what) {
		case UpdateAppConstant.FXDOWNLOAD_REMOVE_DOWNLOAD_MSGID:
			showDialogForRemoveDownload();
			break;
		case UpdateAppConstant.FXDOWNLOAD_LOCALINSTALL_MSGID:
			showDialogForLocalInstall((String)msg.obj);
			break;
		case UpdateAppConstant.FXDOWNLOAD_DOWNLOAD_MSGID:
			showDialogForDownload((UpdateAppItem)msg.obj);
			break;
		case UpdateAppConstant.FXDOWNLOAD_FORCE_LOCALINSTALL_MSGID:
			showDialogForForceLocalInstall((UpdateAppItem)msg.obj);
			break;
		case UpdateAppConstant.FXDOWNLOAD_FORCE_DOWNLOAD_MSGID:
			showDialogForForceDownload((UpdateAppItem)msg.obj);
			break;
		case UpdateAppConstant.FXDOWNLOAD_SHOW_TOAST_MSGID:
			Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	
	/**
	 * prompt whether remove the download task.
	 */
	private void showDialogForRemoveDownload() {
		// Only the positive button acts; the negative button just closes the dialog.
		AlertDialog ad = new AlertDialog.Builder(DataServer.getLFApplication())
				.setTitle(R.string.shake_common_prompt)
				.setMessage(R.string.exitappwhendownloading)
				.setPositiveButton(R.string.ok,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DownloadManager manager = (DownloadManager) context
										.getSystemService(Context.DOWNLOAD_SERVICE);
								// Removes the download whose id prepareUpdate saved. With no saved
								// id, the default 0 is passed.
								manager.remove(PreferUtils.getLong(
										"updatedownid", 0));
								// Sets the "interruptdownload" preference flag once the download
								// has been removed.
								PreferUtils.putBoolean("interruptdownload", true);
							}
						}).setNegativeButton(R.string.cancel, null).create();
		// TYPE_SYSTEM_ALERT lets a dialog built on a non-activity context get a window. Without
		// it, show would have no valid window token.
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		ad.show();
	}

	
	
	/**
	 * prompt whether install file.
	 * @param prompt
	 */
	private void showDialogForLocalInstall(String prompt) {
		final File tempFile = new File(
				Environment.getExternalStoragePublicDirectory(UpdateAppConstant.DOWNLOAD_FILE_PATH),
				UpdateAppConstant.DOWNLOAD_FILE_NAME);
		// If the APK is not at the expected path, nothing is shown.
		if (tempFile.exists()) {
			AlertDialog dialog = new AlertDialog.Builder(DataServer.getLFApplication())
					.setTitle(R.string.updatedonenotinstall)
					.setMessage(prompt)
					.setPositiveButton(
							"立即安装",
							new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Tools.install(tempFile,
											DataServer.getLFApplication());
								}
							})
					.setNegativeButton("稍后安装", new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setCancelable(false).create();
			// setCancelable(false) on the builder blocks the back key, and this call blocks
			// outside touches, so only the two buttons close the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}

	

	
	/**
	 * prompt whether download file.
	 * @param item
	 */
	private void showDialogForDownload(final UpdateAppItem item) {
		if(item !=null){
			AlertDialog ad = new AlertDialog.Builder(
					DataServer.getLFApplication())
					.setTitle(R.string.findnewversion)
					.setMessage(item.prompt)
					.setPositiveButton(R.string.download,
							new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A null or empty url shows an error toast instead of starting
									// a download.
									if (!TextUtils.isEmpty(item.url))
										prepareUpdate(item.url);
									else
										Toast.makeText(
												context,
												R.string.downloadurlerror,
												Toast.LENGTH_LONG).show();
								}
							})
					.setNegativeButton(R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setCancelable(false).create();
			ad.setCanceledOnTouchOutside(false);
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			ad.show();
		}
	}
	
	
	/***
	 * prompt whether  forcibly install file.
	 */
	private void showDialogForForceLocalInstall(final UpdateAppItem item) {
		final File tempFile = new File(
				Environment.getExternalStoragePublicDirectory(UpdateAppConstant.DOWNLOAD_FILE_PATH),
				UpdateAppConstant.DOWNLOAD_FILE_NAME);
		// This uses the same path check as the optional install prompt, so a missing APK means no
		// dialog appears.
		if (tempFile.exists()) {
			AlertDialog dialog = new AlertDialog.Builder(DataServer.getLFApplication())
					.setTitle(R.string.updatedonenotinstall)
					.setMessage(item.prompt)
					.setPositiveButton(
							"立即安装",
							new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									Tools.install(tempFile, DataServer.getLFApplication());
								}
							})
					.setNegativeButton("退出程序", new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining the forced install exits the application.
							Tools.exitApplication();
						}
					}).setCancelable(false).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}
	
	
	/***
	 * prompt whether forcibly download .
	 * @param item
	 */
	private void showDialogForForceDownload(final UpdateAppItem item) {
		AlertDialog ad = new AlertDialog.Builder(DataServer.getLFApplication())
				.setTitle(R.string.findnewversion)
				.setMessage(item.prompt)
				.setPositiveButton(R.string.download, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isEmpty(item.url))
							prepareUpdate(item.url);
						else
							Toast.makeText(context, R.string.downloadurlerror,
									Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton(R.string.exit, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.exitApplication();
					}
				}).create();
		// Cancelable is set on the dialog here rather than on the builder, with the same effect as
		// in the other dialogs.
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		ad.show();
	}

	
	/**
	 * prepare the data for downloading
	 * 
	 * @param url
	 */
	private void prepareUpdate(String url) {
		FXDownloadManager lfDownManager = FXDownloadManager.getInstance(DataServer.getLFApplication());
		// The returned id is saved so that showDialogForRemoveDownload can remove this download
		// later.
		long downid = lfDownManager.addDownloadTask(url);
		PreferUtils.putLong("updatedownid", downid);
	}
}
