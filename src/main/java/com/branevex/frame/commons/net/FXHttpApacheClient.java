/*
 * Carries out one request through the Apache DefaultHttpClient for the settings held in an
 * FXHttpParams. The constructor picks the request type from the method string, and for GET and
 * DELETE it merges the post data into the URL. The onMakeHttp, onSetRequestHead and onPostData
 * hooks configure the client, the headers and the body. The public read methods run the request
 * through commitHttp and execute, turn error status codes into FXHttpException, and return a
 * response object, a string, a stream or a written file. When a listener is set, it takes over
 * writing the body and copying a download.
 */
package com.branevex.frame.commons.net;

import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class FXHttpApacheClient extends baseLFHttp {
	/**
	 * Each instance has its own client; cancel shuts down the client's connection manager, so
	 * after a cancel the instance cannot run another request.
	 */
	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final HttpRequestBase httpRequest;

	public FXHttpApacheClient(FXHttpParams httpbean) {
		super(httpbean);
		// The comparisons are case-sensitive, and any method other than these four leaves
		// httpRequest null.
		if (httpbean.mMethod.equals("GET")) {
			httpRequest = new HttpGet(mergeUrl(httpbean.mUrlAddr,
					httpbean.mPostData));
		} else if (httpbean.mMethod.equals("POST")) {
			httpRequest = new HttpPost(httpbean.mUrlAddr);
		} else if (httpbean.mMethod.equals("PUT")) {
			httpRequest = new HttpPut(httpbean.mUrlAddr);
		} else if (httpbean.mMethod.equals("DELETE")) {
			httpRequest = new HttpDelete(mergeUrl(httpbean.mUrlAddr,
					httpbean.mPostData));
		} else {
			httpRequest = null;
		}
	}

	@Override
	public void setCookieJar(CookieJar cookieJar) {
		// The jar becomes the client's cookie store, so cookies from responses are kept in it.
		httpClient.setCookieStore(cookieJar);
	}

	@Override
	public void authenticateBasic(String user, String password, AuthScope scope) {
		UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(user,
				password);
		// The credentials apply only to requests that match the given scope.
		httpClient.getCredentialsProvider().setCredentials(scope, credentials);
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	@Override
	protected void onMakeHttp() throws Exception {
		HttpParams params = httpClient.getParams();
		HttpProtocolParams.setUserAgent(params, httpParams.userAgent);
		// Redirects are not followed, so a 3xx response reaches the status check exactly as the
		// server sent it.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				httpParams.mConnectTimeout);
		HttpConnectionParams.setSoTimeout(params, httpParams.mReadTimeout);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setCookiePolicy(params,
				CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置接收数据压缩
		httpRequest.setHeader("Accept-Encoding", "gzip,deflate");
	}

	@Override
	protected void onSetRequestHead() throws Exception {
		// Header names and values are URL-encoded as UTF-8, so a value such as "a b" is sent as
		// "a+b".
		if (null == httpParams.mHeaders || 0 == httpParams.mHeaders.size())
			return;
		for (Map.Entry<String, String> entry : httpParams.mHeaders.entrySet()) {
			String key = URLEncoder.encode(entry.getKey(), "utf-8");
			String value = URLEncoder.encode(entry.getValue(), "utf-8");
			httpRequest.addHeader(key, value);
		}
	}

	@Override
	protected void onPostData() throws Exception {
		// Only POST and PUT requests can carry an entity; GET and DELETE already have their data
		// in the URL.
		if (!(httpRequest instanceof HttpEntityEnclosingRequestBase)) {
			return;
		}
		HttpEntityEnclosingRequestBase httppost = (HttpEntityEnclosingRequestBase) httpRequest;
		// A set listener replaces the built-in form encoding entirely, and nothing below runs.
		if (mILFHttpClientListener != null) {
			mILFHttpClientListener.shouldOverridePostData(httppost,
					httpParams.mPostData, httpParams.mUploadFiles);
			return;
		}
		if (null == httpParams.mPostData || 0 == httpParams.mPostData.size())
			return;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : httpParams.mPostData.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Without a listener, the fields are sent as a UTF-8 form-urlencoded body.
		httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
	}

	@Override
	public boolean cancel() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		return true;
	}

	private HttpResponse getHttpResponse() throws FXHttpException {
		try {
			// commitHttp prepares the request before it is executed, and any exception from either
			// step is wrapped in FXHttpException.
			commitHttp();
			return httpClient.execute(httpRequest);
		} catch (Exception e) {
			throw new FXHttpException(e);
		}
	}

	private int getResponseCodeOrThrow(HttpResponse resp)
			throws FXHttpException {
		int respCode = resp.getStatusLine().getStatusCode();
		// For an error code, the body is read and closed first so that it can travel inside the
		// exception.
		if (isErrorResponseCode(respCode)) {
			String respBody = FXHttpInputStream.getInstance(resp).readAndClose();
			throw new FXHttpException(respCode, respBody);
		}
		return respCode;
	}

	private Map<String, List<String>> getHeaders(HttpResponse resp) {
		// Groups repeated headers under one name in the order they arrive, so two Set-Cookie
		// headers give a list of two values.
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		for (Header header : resp.getAllHeaders()) {
			String name = header.getName();
			if (!headers.containsKey(name)) {
				headers.put(name, new ArrayList<String>());
			}
			headers.get(name).add(header.getValue());
		}

		return headers;
	}

	@Override
	public FXHttpResponse getReponse() throws FXHttpException {
		FXHttpResponse response = new FXHttpResponse();
		HttpResponse resp = getHttpResponse();
		response.code = getResponseCodeOrThrow(resp);
		response.headers = getHeaders(resp);
		// The body is read only after the status check has passed, and the stream is closed once
		// it has been read.
		response.body = FXHttpInputStream.getInstance(resp).readAndClose();
		return response;
	}

	@Override
	public Pair<Integer, BufferedInputStream> getInputStream()
			throws FXHttpException {
		HttpResponse resp = getHttpResponse();
		HttpEntity entity = resp.getEntity();
		// The length is -1 when the server does not give one. This method does not check the
		// status code, and the caller must close the returned stream.
		int contentLength = (int) entity.getContentLength();
		FXHttpInputStream is = FXHttpInputStream.getInstance(resp);
		return new Pair<Integer, BufferedInputStream>(contentLength, is);
	}

	@Override
	public String getReponseToString() throws FXHttpException {
		HttpResponse resp = getHttpResponse();
		getResponseCodeOrThrow(resp);
		return FXHttpInputStream.getInstance(resp).readAndClose();
	}

	@Override
	public void downloadFile() throws FXHttpException {
		// With no target file, the method returns without sending any request.
		File downloadfile = httpParams.mDownloadfile;
		if (null == downloadfile)
			return;

		HttpResponse resp = getHttpResponse();
		getResponseCodeOrThrow(resp);

		try {
			// A directory target takes its file name from the last Content-Disposition header
			// after "filename=", without quotes.
			if (downloadfile.isDirectory()) {
				Header dispositionHeader = resp.getLastHeader("Content-Disposition");
				String filename = dispositionHeader != null ? dispositionHeader.toString() : null;
				if (filename != null) {
					filename = URLDecoder.decode(filename, "utf-8");
					// For example, a header value of attachment; filename="a.zip" gives "a.zip"
					// after the marker, and removing the quotes leaves a.zip.
					int at = filename.lastIndexOf("filename=");
					filename = at < 0 ? null : filename.substring(at + "filename=".length()).replace("\"", "");
				}
				if (filename == null)
					throw new FileNotFoundException("Invalid filename:downloadfile error");
				File downloadDir = downloadfile;
				downloadfile = new File(downloadDir, filename);
				// The resolved file's canonical path must start with the directory's canonical
				// path plus a separator, so a name like ../x that resolves outside the directory
				// is rejected.
				String dirPath = downloadDir.getCanonicalPath();
				if (!dirPath.endsWith(File.separator))
					dirPath = dirPath + File.separator;
				if (!downloadfile.getCanonicalPath().startsWith(dirPath))
					throw new FileNotFoundException("Invalid filename:downloadfile error");
			}
			// The listener copies the data with progress reports; otherwise a utility copies the
			// stream into the file.
			if (mILFHttpClientListener != null) {
				mILFHttpClientListener.shouldOverrideDownloadFile( FXHttpInputStream.getInstance(resp)
						, new FileOutputStream(downloadfile), (int) resp.getEntity().getContentLength());
			}else{
				FXHttpUtil.readAndCloseInputStream(FXHttpInputStream.getInstance(resp), new FileOutputStream(downloadfile));
			}
		} catch (Exception e) {
			throw new FXHttpException(e);
		}

	}

}
