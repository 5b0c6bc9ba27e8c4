/*
 * Holds one request's settings as package-private fields that the HTTP workers read directly:
 * method, URL, timeouts, headers, form data, upload files, download target and a built User-Agent.
 */
package com.branevex.frame.commons.net;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

final class FXHttpParams
{
	final String userAgent;
	Context mContext;
	String mMethod;
	String mUrlAddr;
	/**
	 * Timeouts are in milliseconds: read is 60,000 (one minute), connect is 300,000 (five
	 * minutes).
	 */
	int mReadTimeout = 60 * 1000;
	int mConnectTimeout = 60 * 1000 * 5;
	HashMap<String, String> mHeaders = null;
	HashMap<String, String> mPostData = null;
	HashMap<String, File> mUploadFiles = null;
	File mDownloadfile = null;

	FXHttpParams(Context context, String urlAddr, String method, String userAgent)
	{
		mUrlAddr = urlAddr;
		mMethod = method;
		// Keeps the application context so these params do not hold a shorter-lived context.
		mContext = context.getApplicationContext();
		// 格式: <名称> (Android <版本>; <机型> Build/<ID>)
		this.userAgent = new StringBuilder()
				.append(userAgent == null ? "com.lefeng" : userAgent)
				.append(" (Android ")
				.append(android.os.Build.VERSION.RELEASE).append("; ")
				.append(android.os.Build.MODEL).append(" Build/")
				.append(android.os.Build.ID).append(")").toString();
	}
}
