/*
 * Carries out one HTTP request on HttpURLConnection as the base worker's hooks. onMakeHttp builds
 * the URL, opens mConnection and sets timeouts, standard headers, basic auth and per-method flags;
 * onSetRequestHead adds caller headers; onPostData writes the body. Each response method goes
 * through connectAndGetResponseCodeOrThrow, which calls commitHttp, connects and turns error
 * statuses into FXHttpException. Cookies, credentials and the TLS socket factory are installed as
 * process-wide defaults, so concurrent requests share them.
 */
package com.branevex.frame.commons.net;

import android.util.Pair;

import com.branevex.frame.commons.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.auth.AuthScope;

/**
 * 基于HttpURLConnection的HTTP请求实现
 * 
 */
public class FXHttpURLConnection extends baseLFHttp
{

	public FXHttpURLConnection(FXHttpParams httpParams)
	{
		super(httpParams);
	}

	/**
	 * Hands out its credentials once and then returns null, so a repeated challenge, for example
	 * after a rejected password, gets no second answer.
	 */
	private static class FixedAuthenticator extends Authenticator
	{

		private PasswordAuthentication passAuth;

		public FixedAuthenticator(PasswordAuthentication passAuth)
		{
			this.passAuth = passAuth;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication()
		{
			// The finally block runs after the return value is captured, so the caller still
			// receives the credentials that were just cleared.
			try
			{
				return passAuth;
			}
			finally
			{
				passAuth = null;
			}
		}

	}

	/**
	 * Stays null until onMakeHttp runs; every later hook and response method relies on it being
	 * set.
	 */
	protected HttpURLConnection mConnection = null;

	@Override
	public void setCookieJar(CookieJar cookieJar)
	{
		// Sets the JVM-wide cookie handler; passing null turns cookie handling off for every
		// connection in the process.
		CookieHandler.setDefault(cookieJar);
	}

	private PasswordAuthentication passAuth;

	private AuthScope authScope;

	@Override
	public void authenticateBasic(String username, String password, AuthScope authScope)
	{
		// A null password throws here at toCharArray; the credentials are only used later, when
		// setupBasicAuth runs in onMakeHttp.
		this.passAuth = new PasswordAuthentication(username, password.toCharArray());
		this.authScope = authScope;
	}

	private Proxy proxy;

	private HttpURLConnection openConnection(URL url) throws IOException
	{
		HttpURLConnection conn;
		if (proxy != null)
			conn = (HttpURLConnection) url.openConnection(proxy);
		else
			conn = (HttpURLConnection) url.openConnection();
		return conn;
	}

	private void configureHttpHead()
	{
		// Method names are compared case-sensitively, so "post" gets none of these flags. GET gets
		// none either, which leaves doOutput false so onPostData writes nothing.
		if (httpParams.mMethod.equals("POST"))
		{
			mConnection.setDoOutput(true);
			mConnection.setDoInput(true);
			mConnection.setUseCaches(false);
			mConnection.setInstanceFollowRedirects(true);
			// Chunked mode with 4096-byte chunks lets file uploads stream without knowing the body
			// length in advance.
			if (httpParams.mUploadFiles != null && httpParams.mUploadFiles.size() != 0)
				mConnection.setChunkedStreamingMode(4096);
		}
		else if (httpParams.mMethod.equals("PUT"))
		{
			mConnection.setDoOutput(true);
			mConnection.setDoInput(true);
		}
		else if (httpParams.mMethod.equals("DELETE"))
		{
			mConnection.setDoInput(true);
			mConnection.setDoOutput(false);
		}
	}

	@Override
	protected void onMakeHttp() throws Exception
	{
		URL url;
		// GET and DELETE carry mPostData in the URL through mergeUrl; other methods send it as the
		// request body.
		if (httpParams.mMethod.equals("GET") || httpParams.mMethod.equals("DELETE"))
			url = new URL(mergeUrl(httpParams.mUrlAddr, httpParams.mPostData));
		else
			url = new URL(httpParams.mUrlAddr);

		if (url.getProtocol().toLowerCase().equals("https"))
		{
			mConnection = initHttps(url);
		}
		else
		{
			mConnection = openConnection(url);
		}

		mConnection.setConnectTimeout(httpParams.mConnectTimeout);
		mConnection.setReadTimeout(httpParams.mReadTimeout);
		// The method string goes to HttpURLConnection as given, which rejects names it does not
		// know.
		mConnection.setRequestMethod(httpParams.mMethod);
		mConnection.setRequestProperty("Connection", "Keep-Alive");
		mConnection.setRequestProperty("Charset", "utf-8");
		mConnection.setRequestProperty("User-Agent", httpParams.userAgent);
		mConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");

		setupBasicAuth();
		configureHttpHead();
	}

	@Override
	protected void onSetRequestHead() throws Exception
	{
		if (httpParams.mHeaders != null && httpParams.mHeaders.size() > 0)
		{
			String key;
			String value;
			for (Map.Entry<String, String> entry : httpParams.mHeaders.entrySet())
			{
				// Keys and values are URL-encoded before sending, so a value of "a b" goes out as
				// "a+b".
				key = URLEncoder.encode(entry.getKey(), "UTF-8");
				value = URLEncoder.encode(entry.getValue(), "UTF-8");
				mConnection.setRequestProperty(key, value);
			}
		}
	}

	@Override
	protected void onPostData() throws Exception
	{
		// Only POST and PUT reach this branch. A listener replaces the default form body and is
		// also given the upload files, which the default path ignores.
		if (mConnection.getDoOutput())
		{
			if (mILFHttpClientListener != null)
				mILFHttpClientListener.shouldOverridePostData(mConnection, httpParams.mPostData, httpParams.mUploadFiles);
			else
				prepareRequestData(mConnection, httpParams.mPostData);
		}
	}

	@Override
	public boolean cancel()
	{
		if (mConnection != null)
			mConnection.disconnect();// 他会把正在连接网络的请求强行撕开
		// Always returns false, whether or not a connection was open.
		return false;
	}

	@Override
	public FXHttpResponse getReponse() throws FXHttpException
	{
		FXHttpResponse response = new FXHttpResponse();
		response.code = connectAndGetResponseCodeOrThrow();
		response.headers = mConnection.getHeaderFields();
		// The status and headers are read before the body, and the body stream is read fully and
		// closed.
		response.body = FXHttpInputStream.getInstance(mConnection, false).readAndClose();
		return response;
	}

	@Override
	public Pair<Integer, BufferedInputStream> getInputStream() throws FXHttpException
	{
		connectAndGetResponseCodeOrThrow();
		// -1 when the server sends no length; the caller owns the returned stream and must close
		// it.
		int contentLength = mConnection.getContentLength();
		FXHttpInputStream is = FXHttpInputStream.getInstance(mConnection, false);
		return new Pair<Integer, BufferedInputStream>(contentLength, is);
	}

	@Override
	public String getReponseToString() throws FXHttpException
	{
		connectAndGetResponseCodeOrThrow();
		return FXHttpInputStream.getInstance(mConnection, false).readAndClose();
	}

	@Override
	public void downloadFile() throws FXHttpException
	{
		File downloadfile = httpParams.mDownloadfile;
		// With no target file set, no request is made at all.
		if (downloadfile != null)
		{
			connectAndGetResponseCodeOrThrow();
			try
			{
				if (downloadfile.isDirectory())
				{
					// For a directory target, the name comes from Content-Disposition:
					// "attachment; filename=\"a.pdf\"" takes the text after the last "filename=",
					// "\"a.pdf\"", and strips the quotes to give "a.pdf".
					String filename = mConnection.getHeaderField("Content-Disposition");
					if (filename != null)
					{
						filename = URLDecoder.decode(filename, "utf-8");
						final String toFind = "filename=";
						int at = filename.lastIndexOf(toFind);
						filename = at < 0 ? null : filename.substring(at + toFind.length()).replace("\"", "");
					}
					if (filename == null)
						throw new FileNotFoundException("Invalid filename:" + "downloadfile error");
					File target = new File(downloadfile, filename);
					// The trailing separator stops "/dl" from matching "/dl2/x". A name such as
					// "../x" resolves outside the directory and is rejected.
					String basePath = downloadfile.getCanonicalPath();
					if (!basePath.endsWith(File.separator))
						basePath += File.separator;
					if (!target.getCanonicalPath().startsWith(basePath))
						throw new FileNotFoundException("Invalid filename:" + "downloadfile error");
					downloadfile = target;
				}

				// The default copy closes both streams; with a listener the copy is left to it,
				// along with the content length.
				if (mILFHttpClientListener != null)
					mILFHttpClientListener.shouldOverrideDownloadFile(FXHttpInputStream.getInstance(mConnection, false), new FileOutputStream(downloadfile), mConnection.getContentLength());
				else
					FXHttpUtil.readAndCloseInputStream(FXHttpInputStream.getInstance(mConnection, false), new FileOutputStream(downloadfile));
			}
			catch (Exception e)
			{
				// Filename checks, file-open errors and copy failures all surface as a wrapped
				// FXHttpException.
				throw new FXHttpException(e);
			}
		}
	}

	private int connectAndGetResponseCodeOrThrow() throws FXHttpException
	{
		try
		{
			// commitHttp runs before connect so the request is fully prepared before the status is
			// read.
			commitHttp();
			mConnection.connect();
			int respCode = mConnection.getResponseCode();

			if (isErrorResponseCode(respCode))
			{
				// The error body is read from the error stream when the server supplied one,
				// otherwise from the normal stream.
				FXHttpInputStream is = FXHttpInputStream.getInstance(mConnection, mConnection.getErrorStream() != null);
				throw new FXHttpException(respCode, is.readAndClose());
			}
			return respCode;
		}
		catch (FXHttpException fxe)
		{
			// Rethrown as-is so that a status error is not wrapped a second time by the general
			// catch below.
			throw fxe;
		}
		catch (Exception e)
		{
			throw new FXHttpException(e);
		}
	}

	/**
	 * Writes the map as a form body; {a:"1", b:"x y"} becomes "a=1&b=x+y&" (entry order follows
	 * the HashMap), including the trailing "&". A null or empty map returns before the output
	 * stream is opened.
	 */
	private void prepareRequestData(HttpURLConnection conn, Map<String, String> postDatas) throws Exception
	{
		if (postDatas == null || postDatas.size() == 0)
			return;
		DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

		if (postDatas != null)
		{
			StringBuilder sb = new StringBuilder();

			for (Map.Entry<String, String> entry : postDatas.entrySet())
			{
				sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
				sb.append("&");
			}
			LogUtils.log("postdata merge= " + sb.toString());
			outStream.write(sb.toString().getBytes());
			outStream.flush();
			outStream.close();
		}
	}

	// 引用代理IP地址。
	public void setProxy(Proxy proxy)
	{
		this.proxy = proxy;
	}

	/**
	 * Installs the authenticator process-wide, so it answers challenges from any connection until
	 * it is replaced.
	 */
	private void setupBasicAuth()
	{
		if (passAuth != null)
		{
			Authenticator.setDefault(new FixedAuthenticator(passAuth));
			// For a narrowed scope, the request is issued once up front; port -1 (any) becomes 0.
			// It uses up the one-shot credentials, so they are installed again for the server's
			// challenge. An unresolvable host clears the authenticator and skips the request.
			if (!AuthScope.ANY.equals(authScope))
			{
				InetAddress address = null;
				if (authScope.getHost() != null)
				{
					try
					{
						address = InetAddress.getByName(authScope.getHost());
					}
					catch (UnknownHostException e)
					{
						Authenticator.setDefault(null);
						return;
					}
				}
				Authenticator.requestPasswordAuthentication(address, authScope.getPort() == -1 ? 0 : authScope.getPort(), null, authScope.getRealm(), authScope.getScheme());
				Authenticator.setDefault(new FixedAuthenticator(passAuth));
			}
		}
	}

	private HttpsURLConnection initHttps(URL url) throws IOException, KeyManagementException, NoSuchAlgorithmException
	{
		// A fresh TLS context with default key and trust managers becomes the process-wide socket
		// factory before the connection is opened, through the proxy when one is set.
		SSLContext sc = SSLContext.getInstance("TLS");
		// 使用系统默认的证书校验与主机名校验
		sc.init(null, null, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		return (HttpsURLConnection) openConnection(url);
	}
}
