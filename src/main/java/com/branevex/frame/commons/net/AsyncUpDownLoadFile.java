/*
 * Runs one HTTP upload or download on a background worker and reports progress and outcome as
 * Handler messages. The constructors store the request settings in an FXHttpBuilder: a non-null
 * target file selects download mode, and a non-null file map forces POST. doInBackground builds an
 * FXHttpClient from those params and registers this object as its listener, whose two hooks write
 * the multipart request body and copy the response into the file while sending progress.
 * mLFHttpClient holds the running client so that cancel can abort it, and the done and cancel
 * callbacks clear it. Messages are sent only once setHandler has supplied a Handler.
 */
package com.branevex.frame.commons.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.branevex.frame.commons.taskengine.AbstractAsyncWorker;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class AsyncUpDownLoadFile extends AbstractAsyncWorker implements
		IFXHttpClientListener {
	protected FXHttpClient mLFHttpClient;// HTTP客户端
	protected FXHttpBuilder mLFHttpBuilder;// HTTP请求Builder
	/**
	 * Set only by the constructor when a target file is given; doInBackground uses it to choose
	 * between downloadFile and getReponseToString.
	 */
	private boolean isDownLoad = false;
	/**
	 * Null until setHandler is called; while it is null, sendMessage silently drops every message.
	 */
	Handler mHandler = null;

	/**
	 * 创建下载/上传信息
	 * 
	 * @param context
	 * @param url
	 *            下载地址
	 * @param downloadfile
	 *            下载到本地的文件
	 */
	public AsyncUpDownLoadFile(Context context, String url, String method,
			HashMap<String, String> headers, HashMap<String, String> postData,
			HashMap<String, File> files, File downloadfile) {
		if (downloadfile != null) {
			this.isDownLoad = true;
		}
		this.mLFHttpBuilder = FXHttpBuilder.createLFHttpBuilder(context, url,
				headers, postData, files, downloadfile);
		// Any non-null file map, even an empty one, overrides the method argument, so passing
		// "GET" together with a file map still sends a POST.
		if (files != null)
			this.mLFHttpBuilder.setMethod("POST");
		else
			this.mLFHttpBuilder.setMethod(method);
	}

	/**
	 * Upload only: no headers, no form fields, and no target file, so isDownLoad stays false.
	 */
	public AsyncUpDownLoadFile(Context context, String urlAddr,
			HashMap<String, File> uploadFiles) {
		this(context, urlAddr, "POST", null, null,
				uploadFiles, null);
	}

	/**
	 * Download only: a GET with no form fields, so the response body goes into the given file.
	 */
	public AsyncUpDownLoadFile(Context context, String urlAddr,
			File downloadfile) {
		this(context, urlAddr, "GET", null, null, null,
				downloadfile);
	}

	public AsyncUpDownLoadFile(Context context, String urlAddr, String method,
			HashMap<String, String> postData, HashMap<String, File> uploadFiles,
			File downloadfile) {
		this(context, urlAddr, method, null, postData, uploadFiles, downloadfile);
	}

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(what, arg1, arg2);
			msg.obj = obj;
			// Each message is queued with a 100 ms delay and is delivered on the Handler's own
			// thread, not on the worker thread.
			mHandler.sendMessageDelayed(msg, 100);
		}
	}

	protected void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	protected void sendMessage(int what) {
		sendMessage(what, 0, 0, null);
	}

	// 发送文件上传下载进度
	protected int sendUpdateProgress(int total, int type, int oldgap, int loaded) {
		// Turns bytes done into a whole percent and sends it only when it has risen. For example,
		// total 200 and loaded 50 give 0.25, which becomes 25; if oldgap was 24, a message with
		// arg1 25 and arg2 50 is sent. The return value is meant to be passed back as oldgap, so
		// at most one message goes out per percent step.
		double precent = loaded / (total + 0.0);
		int new_gap = (int) (precent * 100);
		if (new_gap > oldgap) {
			sendMessage(type, new_gap, loaded, null);
		}
		return new_gap;
	}
	
	/**
	 * Returns this so that it can be chained; call it before the worker runs, or the early
	 * messages are lost.
	 */
	public AsyncUpDownLoadFile setHandler(Handler mHandler) {
		this.mHandler = mHandler;
		return this;
	}

	@Override
	protected void doInBackground() {
		FXHttpClient httpClient = new FXHttpClient(
				mLFHttpBuilder.getLFHttpParams(), false);
		// The field is set before the request starts so that cancel can reach the live client.
		mLFHttpClient = httpClient;
		httpClient.setILFHttpClientListener(this);
		try {
			if (isDownLoad) {
				httpClient.downloadFile();
			} else {
				httpClient.getReponseToString();
			}
		} catch (FXHttpException e) {
			// A failure is reported to the Handler as a message carrying the exception rather than
			// being thrown, so the worker still finishes normally.
			sendMessage(13373, e);
		}
	}

	@Override
	protected void doneInBackground() {
		sendMessage(13371);
		// The field is cleared so that a later cancel does not touch a client whose request has
		// already ended.
		mLFHttpClient = null;
	}

	@Override
	protected void cancelInBackground() {
		sendMessage(13372);
		mLFHttpClient = null;
	}

	@Override
	public boolean cancel() {
		// Aborts the running request first, then lets the worker mark itself cancelled. The field is
		// read once, as the worker may clear it meanwhile.
		FXHttpClient httpClient = mLFHttpClient;
		if (httpClient != null) {
			httpClient.cancel();
		}
		return super.cancel();
	}

	@Override
	public void shouldOverridePostData(Object client,
			HashMap<String, String> postData, HashMap<String, File> uploadFiles)
			throws Exception {
		// Dispatches on the real type of the request object; for any other type this listener
		// writes no body.
		if (client instanceof HttpURLConnection) {
			uploadDataForHttpUrlConnection((HttpURLConnection) client, postData,
					uploadFiles);
		} else if (client instanceof HttpEntityEnclosingRequestBase) {
			uploadDataForApacheClient((HttpEntityEnclosingRequestBase) client,
					postData, uploadFiles);
		}

	}

	@Override
	public int shouldOverrideDownloadFile(InputStream inStream,
			OutputStream outStream, int contentLength) throws IOException {
		// The method returns -1 when either stream is missing; otherwise it returns the number of
		// bytes copied.
		int res = -1;
		if (inStream == null || outStream == null)
			return res;

		int count = 0;
		int oldgap = -1;
		// The response's length; when it is unknown (-1) no percent is sent.
		int filesize = contentLength;
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks and reports progress after each chunk under the download progress
		// code.
		while ((res = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, res);
			count += res;
			oldgap = sendUpdateProgress(filesize,
					13374,
					oldgap, count);
		}
		// This method closes both streams itself, so callers must not use them afterwards.
		if (inStream != null) {
			inStream.close();
		}
		if (outStream != null) {
			outStream.close();
		}
		
		return count;
	}

	private void uploadDataForApacheClient(
			HttpEntityEnclosingRequestBase httppost,
			HashMap<String, String> postData, HashMap<String, File> uploadFiles)
			throws Exception {
		// Runs only when at least one file is given; with no files the request entity is left as
		// it is.
		if (null == uploadFiles || 0 == uploadFiles.size())
			return;
		MultipartEntity mpEntity = new MultipartEntity();
		if (postData != null && postData.size() != 0) {
			for (Map.Entry<String, String> e : postData.entrySet()) {
				// Field names are URL-encoded as UTF-8, and each value becomes a UTF-8 text part.
				String mName = URLEncoder.encode(e.getKey(), "utf-8");
				mpEntity.addPart(mName, new StringBody(e.getValue(), Charset.forName("utf-8")));
			}
		}

		for (Map.Entry<String, File> e : uploadFiles.entrySet()) {
			String mName = URLEncoder.encode(e.getKey(), "utf-8");
			mpEntity.addPart(mName, new FileBody(e.getValue()));
		}
		httppost.setEntity(mpEntity);
	}

	private void uploadDataForHttpUrlConnection(HttpURLConnection conn,
			HashMap<String, String> postData, HashMap<String, File> uploadFiles)
			throws Exception {
		// A fresh random boundary is made for each request, so it is unlikely to appear inside the
		// uploaded data.
		final String BOUNDARY = UUID.randomUUID().toString();
		// With neither fields nor files, the method returns before setting Content-Type or opening
		// the output stream.
		if ((postData == null || 0 == postData.size())
				&& (uploadFiles == null || 0 == uploadFiles.size())) {
			return;
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
				+ BOUNDARY);

		// Opening the output stream begins the body, so the Content-Type header has to be set
		// before this point.
		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		// *******************上传*********************
		if (null != postData) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : postData.entrySet()) {
				// Each field becomes a part made of a boundary line, its headers, a blank line,
				// then the value followed by CRLF.
				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append(
						"Content-Disposition: form-data; name=\""
								+ URLEncoder.encode(e.getKey(), "utf-8")
								+ "\"" + "\r\n");
				sb.append("Content-Type: text/plain; charset=utf-8\r\n");
				sb.append("Content-Transfer-Encoding: 8bit\r\n");
				sb.append("\r\n");
				sb.append(e.getValue());
				sb.append("\r\n");
			}
			outStream.write((sb.toString().getBytes()));
		}

		if (null != uploadFiles) {
			// count and oldgap start again with each file, as filesize is per file.
			int count = 0, oldgap = -1, oldFilesgap = -1;
			InputStream is = null;
			int filecount = 0;
			int filetotal = uploadFiles.size();
			for (Map.Entry<String, File> file : uploadFiles.entrySet()) {
				StringBuilder sb = new StringBuilder();
				// Each file part opens with a boundary and headers that carry the URL-encoded map
				// key as the filename.
				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append(
						"Content-Disposition: form-data; name=\"avatarimg\"; filename=\""
								+ URLEncoder.encode(file.getKey(), "utf-8")
								+ "\"" + "\r\n");
				sb.append("Content-Type: binary/octet-stream; charset=utf-8\r\n");
				sb.append("\r\n");
				outStream.write(sb.toString().getBytes());

				is = new FileInputStream(file.getValue());
				byte[] buffer = new byte[1024];
				int len = 0;
				count = 0;
				oldgap = -1;
				// available() gives the byte count used as this file's total for the percent.
				int filesize = is.available();
				try {
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						count += len;
						oldgap = sendUpdateProgress(filesize,
								13375, oldgap,
								count);
					}
				} finally {
					is.close();
				}
				outStream.write("\r\n".getBytes());// 多个文件分割
				filecount++;
				// Overall progress counts finished files: with 4 files, finishing the second sends
				// 50 under its own code.
				oldFilesgap = sendUpdateProgress(filetotal,
						13376,
						oldFilesgap, filecount);
			}
		}

		// The closing delimiter "--" + boundary + "--" ends the multipart body; the stream is then
		// flushed and closed before the final message is sent.
		byte[] end_data = (new StringBuilder().append("--").append(BOUNDARY)
				.append("--").append("\r\n")).toString().getBytes();
		outStream.write(end_data);
		outStream.flush();
		outStream.close();
		sendMessage(13377);
	}

}
