/*
 * Buffered stream over an HTTP response body, built from either an HttpURLConnection or an Apache
 * HttpResponse. decode wraps the body in a gzip or deflate decompressor according to
 * Content-Encoding. readAndClose reads the whole body as UTF-8 text, and any IOException is
 * rethrown as FXHttpException.
 */
package com.branevex.frame.commons.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 响应内容的输入流，按Content-Encoding解开gzip和deflate
 */
public class FXHttpInputStream extends BufferedInputStream {

	private FXHttpInputStream(InputStream in) {
		super(in);
	}

	private static FXHttpInputStream decode(InputStream in, String encoding) throws IOException {
		// A missing body, such as a null error stream or an absent entity, becomes an empty stream
		// instead of null. A null or unknown encoding passes the bytes through unchanged.
		if (in == null) {
			in = new ByteArrayInputStream(new byte[0]);
		} else if ("gzip".equalsIgnoreCase(encoding)) {
			in = new GZIPInputStream(in);
		} else if ("deflate".equalsIgnoreCase(encoding)) {
			in = new InflaterInputStream(in);
		}
		return new FXHttpInputStream(in);
	}

	/**
	 * @param errorStream 是否读取错误信息流
	 */
	public static FXHttpInputStream getInstance(HttpURLConnection conn, boolean errorStream) throws FXHttpException {
		try {
			// With errorStream true, the error body is read, which the connection provides for
			// error status codes.
			return decode(errorStream ? conn.getErrorStream() : conn.getInputStream(), conn.getContentEncoding());
		} catch (IOException e) {
			throw new FXHttpException(e);
		}
	}

	public static FXHttpInputStream getInstance(HttpResponse resp) throws FXHttpException {
		try {
			HttpEntity entity = resp.getEntity();
			Header encoding = entity == null ? null : entity.getContentEncoding();
			return decode(entity == null ? null : entity.getContent(), encoding == null ? null : encoding.getValue());
		} catch (IOException e) {
			throw new FXHttpException(e);
		}
	}

	/**
	 * 读出全部内容(UTF-8)并关闭
	 */
	public String readAndClose() throws FXHttpException {
		try {
			byte[] data = FXHttpUtil.readAndCloseInputStreamByteArray(this);
			// A null from the read helper is returned as null, not as an empty string.
			return data == null ? null : new String(data, "UTF-8");
		} catch (IOException e) {
			throw new FXHttpException(e);
		}
	}
}
