/*
 * Builds the settings for one request on a single FXHttpParams through chained setters, and offers
 * static shortcuts for common requests. Each setter writes straight into the shared params and
 * returns the builder. Each request method creates a new FXHttpClient over those same params, so a
 * change made after one call affects the later calls. The static helpers create a builder with
 * createLFHttpBuilder, set the method where needed, then fetch a string, a stream or a file.
 */
package com.branevex.frame.commons.net;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.HashMap;

public final class FXHttpBuilder {
	/**
	 * This one object is handed to every client and is returned by getLFHttpParams itself, so
	 * changes made through the builder show through any reference taken earlier.
	 */
	private FXHttpParams httpParams;

	public FXHttpBuilder(Context context, String urlAddr) {
		// The default method is GET with the default user agent.
		this(context, urlAddr, "GET", null);
	}

	public FXHttpBuilder(Context context, String urlAddr, String method) {
		this(context, urlAddr, method, null);
	}

	public FXHttpBuilder(Context context, String urlAddr, String method,
			String userAgent) {
		httpParams = new FXHttpParams(context, urlAddr, method, userAgent);
	}

	public FXHttpBuilder setConnectTimeout(int connecttimeout) {
		httpParams.mConnectTimeout = connecttimeout;
		return this;
	}

	public FXHttpBuilder setReadTimeout(int readTimeout) {
		httpParams.mReadTimeout = readTimeout;
		return this;
	}

	/**
	 * The map is stored by reference, so later edits to it change what is sent.
	 */
	public FXHttpBuilder setHttpHeaders(HashMap<String, String> heads) {
		httpParams.mHeaders = heads;
		return this;
	}

	public FXHttpBuilder setHttpPostData(HashMap<String, String> postData) {
		httpParams.mPostData = postData;
		return this;
	}

	public FXHttpBuilder
			setUploadFiles(HashMap<String, File> uploadFiles) {
		httpParams.mUploadFiles = uploadFiles;
		return this;
	}

	public FXHttpBuilder setDownloadfile(File downloadfile) {
		httpParams.mDownloadfile = downloadfile;
		return this;
	}

	public FXHttpBuilder setMethod(String method) {
		httpParams.mMethod = method;
		return this;
	}
	
	public FXHttpParams getLFHttpParams()
	{
		return httpParams;
	}
	/**
	 * The method stays GET from the two-argument constructor, and callers switch it to POST where
	 * needed.
	 */
	public static final FXHttpBuilder createLFHttpBuilder(Context context,
			String urlAddr, HashMap<String, String> headers,
			HashMap<String, String> postData, HashMap<String, File> uploadFiles,
			File downloadfile) {
		FXHttpBuilder httpbuilder = new FXHttpBuilder(context, urlAddr);
		httpbuilder.setHttpHeaders(headers);
		httpbuilder.setHttpPostData(postData);
		httpbuilder.setUploadFiles(uploadFiles);
		httpbuilder.setDownloadfile(downloadfile);
		return httpbuilder;
	}


	public Pair<Integer, BufferedInputStream> getInputStream(String urlAddr)
			throws FXHttpException {
		// The URL on the shared params is overwritten, so any later call on this builder also uses
		// it.
		this.httpParams.mUrlAddr = urlAddr;
		FXHttpClient lfHttpClient = new FXHttpClient(httpParams, false);
		return lfHttpClient.getInputStream();
	}
	
	public final String getString(boolean useHttpClient, boolean cacheCookies,
			boolean persistent) throws FXHttpException {
		FXHttpClient lfHttpClient = new FXHttpClient(httpParams, useHttpClient);
		lfHttpClient.setCookieCacheEnabled(cacheCookies, persistent);
		return lfHttpClient.getReponseToString();
	}

	/**
	 * Keeps GET, so the post data is merged into the URL by the Apache client shown alongside.
	 */
	public static String getUrl(Context context, String UrlAddr,
			HashMap<String, String> headers, HashMap<String, String> postData,
			boolean useHttpClient, boolean cacheCookies, boolean persistent)
			throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, UrlAddr,
				headers, postData, null, null);
		return httpbuilder.getString(useHttpClient, cacheCookies, persistent);
	}

	public static String getUrl(Context context, String UrlAddr,
			HashMap<String, String> postData) throws FXHttpException {
		return getUrl(context, UrlAddr, null, postData, false, false, false);
	}

	public static String getUrl(Context context, String UrlAddr)
			throws FXHttpException {
		return getUrl(context, UrlAddr, null, null, false, false, false);
	}

	public static String postUrl(Context context, String UrlAddr,
			HashMap<String, String> headers, HashMap<String, String> postData,
			boolean useHttpClient, boolean cacheCookies, boolean persistent)
			throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, UrlAddr,
				headers, postData, null, null);
		// POST is set after the factory, because the factory always starts with GET.
		httpbuilder.setMethod("POST");
		return httpbuilder.getString(useHttpClient, cacheCookies, persistent);
	}

	public static String postUrl(Context context, String UrlAddr,
			HashMap<String, String> headers, HashMap<String, String> postData)
			throws FXHttpException {
		return postUrl(context, UrlAddr, headers, postData, false, false, false);
	}

	public static String uploadFiles(Context context, String urlAddr,
			HashMap<String, String> headers, HashMap<String, String> postData,
			HashMap<String, File> uploadFiles) throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, urlAddr,
				headers, postData, uploadFiles, null);
		httpbuilder.setMethod("POST");
		return httpbuilder.getString(false, false, false);
	}

	public static String uploadFiles(Context context, String urlAddr,
			HashMap<String, String> headers, HashMap<String, String> postData,
			String imgUrl) throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, urlAddr,
				headers, postData, FXHttpUtil.getFiles(imgUrl),
				null);
		httpbuilder.setMethod("POST");
		return httpbuilder.getString(false, false, false);
	}

	public static String uploadFiles(Context context, String urlAddr,
			String imgUrl) throws FXHttpException {
		return uploadFiles(context, urlAddr, null, null, imgUrl);
	}

	public static void downloadFile(Context context, String urlAddr,
			HashMap<String, String> headers, HashMap<String, String> postData, File downloadfile)
			throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, urlAddr,
				headers, postData, null, downloadfile);
		// This overload posts its data, whereas the overload below keeps GET for the same
		// arguments without headers.
		httpbuilder.setMethod("POST");
		FXHttpClient lfHttpClient = new FXHttpClient(httpbuilder.httpParams, false);
		lfHttpClient.downloadFile();
	}
	
	public static void downloadFile(Context context, String urlAddr,
			HashMap<String, String> postData,File downloadfile)
			throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, urlAddr,
				null, postData, null, downloadfile);
		FXHttpClient lfHttpClient = new FXHttpClient(httpbuilder.httpParams, false);
		lfHttpClient.downloadFile();
	}

	public static void downloadFile(Context context, String urlAddr,
			File downloadfile) throws FXHttpException {
		// Delegates to the GET overload with no form fields.
		downloadFile(context, urlAddr, null, downloadfile);
	}

	public static Pair<Integer, BufferedInputStream> getInputStream(
			Context context, String urlAddr, String method,
			HashMap<String, String> headers, HashMap<String, String> postData)
			throws FXHttpException {
		FXHttpBuilder httpbuilder = createLFHttpBuilder(context, urlAddr,
				headers, postData, null, null);
		// The method is taken exactly as given; strings other than the four recognised by the
		// Apache client leave it without a request.
		httpbuilder.setMethod(method);
		FXHttpClient lfHttpClient = new FXHttpClient(httpbuilder.httpParams, false);
		return lfHttpClient.getInputStream();
	}
}
