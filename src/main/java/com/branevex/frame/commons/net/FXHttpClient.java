/*
 * Wraps one HTTP request in a worker that is picked once at construction: an
 * HttpURLConnection-based worker on API 10 and above, an Apache-client worker on older devices or
 * when the caller forces it. Every public request, auth, listener and cancel call is passed
 * straight to that worker. All instances share one static cookie jar, which is created from the
 * first client's context. Construction also installs the platform HTTP response cache on API 14
 * and above. Options such as cookies, auth and listener should be set before one of the response
 * methods runs the request.
 */
package com.branevex.frame.commons.net;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.lang.reflect.Method;

public class FXHttpClient
{
	/**
	 * Chosen once in the constructor and never swapped, so the Apache-or-URLConnection choice
	 * holds for this client's whole life.
	 */
	private final baseLFHttp mLFWorker;
	/**
	 * Static and shared across every client in the process; only the first construction creates
	 * it, and later contexts are ignored.
	 */
	private static volatile CookieJar cookieJar = null;
	private final boolean forceApacheHttpClient;

	public FXHttpClient(FXHttpParams httpbean, boolean forceApacheHttpClient)
	{
		// Must be assigned before the next line, because useHttpURLConnection reads this field to
		// choose the worker.
		this.forceApacheHttpClient = forceApacheHttpClient;
		mLFWorker = useHttpURLConnection() ? new FXHttpURLConnection(httpbean) : new FXHttpApacheClient(httpbean);
		if (cookieJar == null)
				cookieJar = new CookieJar(httpbean.mContext);
		// HttpResponseCache exists only from API 14, so older devices skip the install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			setHttpResponseCacheEnabled(httpbean.mContext, true);
	}

	/**
	 * The persistence flag changes the shared jar and so affects every client; disabling hands the
	 * worker null rather than leaving the jar in place.
	 */
	public void setCookieCacheEnabled(boolean enabeled, boolean acceptPersistent)
	{
		cookieJar.setPersistent(acceptPersistent);
		mLFWorker.setCookieJar(enabeled ? cookieJar : null);
	}

	/**
	 * 设置客户端HTTP基本认证认证
	 * 
	 * @param username
	 * @param password
	 */
	public void authenticateBasic(String username, String password)
	{
		// AuthScope.ANY lets the credentials answer a challenge from any host, port or realm.
		mLFWorker.authenticateBasic(username, password, org.apache.http.auth.AuthScope.ANY);
	}

	public void authenticateBasic(String username, String password, org.apache.http.auth.AuthScope scope)
	{
		mLFWorker.authenticateBasic(username, password, scope);
	}

	public void setILFHttpClientListener(IFXHttpClientListener callback)
	{
		mLFWorker.setILFHttpClientListener(callback);
	}

	private boolean useHttpURLConnection()
	{
		// API 10 and above use HttpURLConnection unless the constructor flag forces the Apache
		// client.
		boolean running_android_versions_that_supported_HTTPURLCONNECTION = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1);
		return (running_android_versions_that_supported_HTTPURLCONNECTION && !forceApacheHttpClient);
	}

	private void setHttpResponseCacheEnabled(Context ctx, boolean enabled)
	{
		// Loaded by reflection so the code still runs where the class is missing; any failure is
		// only printed and construction goes on.
		final File cacheDir = new File(ctx.getCacheDir(), "http");
		// 10 * 1024 * 1024 = 10,485,760 bytes of disk cache under the app cache dir's "http"
		// folder.
		final long HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 10 * 1024 * 1024;
		try
		{
			Class<?> httpCacheClass = Class.forName("android.net.http.HttpResponseCache");
			if (enabled)
			{
				Method installerMethod = httpCacheClass.getMethod("install", new Class[] { File.class, long.class });
				installerMethod.invoke(null, new Object[] { cacheDir, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE });
			}
			else
			{
				// Disabling looks up the installed cache and deletes it only when one is present.
				Method getterMethod = httpCacheClass.getMethod("getInstalled", new Class[] {});
				Object httpCache = getterMethod.invoke(null);
				if (httpCache != null)
				{
					Method cacheDeleterMethod = httpCacheClass.getMethod("delete");
					cacheDeleterMethod.invoke(httpCache);
				}
			}
		}
		catch (Exception httpResponseCacheNotAvailable)
		{
			httpResponseCacheNotAvailable.printStackTrace();
		}
	}

	public FXHttpResponse getReponse() throws FXHttpException
	{
		return mLFWorker.getReponse();
	}

	public Pair<Integer, BufferedInputStream> getInputStream() throws FXHttpException
	{
		return mLFWorker.getInputStream();
	}

	public String getReponseToString() throws FXHttpException
	{
		return mLFWorker.getReponseToString();
	}

	public void downloadFile() throws FXHttpException
	{
		mLFWorker.downloadFile();
	}

	/**
	 * The worker's boolean result is dropped.
	 */
	public void cancel()
	{
		mLFWorker.cancel();
	}
}
