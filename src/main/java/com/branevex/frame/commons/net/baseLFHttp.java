/*
 * Defines the shape of an HTTP client. A subclass builds the connection, sets the headers and
 * sends the body, and commitHttp here fixes the order of those three steps. Subclasses also supply
 * download, cancel, stream, string and response readers, and cookie and basic-auth setup. The base
 * adds a shared helper that appends URL-encoded query parameters to a URL.
 */
package com.branevex.frame.commons.net;

import android.util.Pair;

import com.branevex.frame.commons.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.auth.AuthScope;

public abstract class baseLFHttp 
{
	/**
	 * Stays null until setILFHttpClientListener is called.
	 */
	protected IFXHttpClientListener mILFHttpClientListener;
	protected FXHttpParams            httpParams;
		
	
	public baseLFHttp(FXHttpParams httpbean)
	{
		httpParams            = httpbean;		
	}
	
	

	/**
	 * 判断HTTP返回码是否错误
	 */
	protected final boolean isErrorResponseCode(int code)
	{
		// Any 4xx or 5xx status counts as an error. Statuses from 1xx to 3xx, including redirects,
		// do not.
		return code >= HttpURLConnection.HTTP_BAD_REQUEST;
	}
	
	/**
	 * 提交http请求
	 * @throws Exception
	 */
	public final void commitHttp() throws Exception
	{
		// The three hooks run in this fixed order, and an exception from one stops the later ones.
		onMakeHttp();
		onSetRequestHead();
		onPostData();		
	}
	
	
	/**
	 * 设置通知接口
	 * @param callback
	 */
	public void setILFHttpClientListener(IFXHttpClientListener callback)
	{
		mILFHttpClientListener = callback;
	}

	/**
	 * 构造http必要参数
	 * @throws Exception
	 */
	protected abstract void onMakeHttp() throws Exception;
	
	/**
	 * 设置http head
	 * @throws Exception
	 */
	protected abstract void onSetRequestHead() throws Exception;
	
	/**
	 * 提交http请求
	 * @throws Exception
	 */
	protected abstract void onPostData() throws Exception;
	
	
	/**
	 * 下载文件
	 * @throws FXHttpException
	 */
	public abstract void downloadFile() throws FXHttpException;
	
	
	/**
	 * 取消http请求
	 */
	public abstract boolean cancel();
	
	/**
	 * 获取服务器返回流
	 */
	public abstract  Pair<Integer,BufferedInputStream> getInputStream() throws FXHttpException;
	
	/**
	 * 获取服务器返回结果
	 * @return
	 * @throws FXHttpException
	 */
	public abstract String getReponseToString() throws FXHttpException;
	
	public abstract  FXHttpResponse getReponse()  throws FXHttpException;
	
	/**
	 * set cookieJar
	 * @param cookieJar
	 */
	public abstract void setCookieJar(CookieJar cookieJar);
	/**
	 * init badic auth
	 * @param usrname
	 * @param pwd
	 * @param scope
	 */
	public abstract void authenticateBasic(String usrname, String pwd, AuthScope scope);
	
	
	
	/***
	 * 将url和参数组合成get请求 
	 * 
	 * @param strUrl
	 *            请求地址
	 * @param mapGetParams
	 *            请求参数
	 * @return 拼接好的GET请求字符串
	 */
	public  String mergeUrl(String strUrl,
			Map<String, String> mapGetParams) {
		StringBuffer result = new StringBuffer(strUrl);
		try {

			if (mapGetParams != null && mapGetParams.size() > 0) {
				// 已有查询串时接在后面，不再加"?"
				if (strUrl.indexOf('?') < 0) {
					result.append("?");
				} else if (!strUrl.endsWith("?") && !strUrl.endsWith("&")) {
					result.append("&");
				}
				for (Map.Entry<String, String> entry : mapGetParams.entrySet()) {
					result.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"))
							.append("&");
				}
				if (result.length() != 0) {
					// Drops the trailing "&" left by the last pair.
					result.deleteCharAt(result.length() - 1);
				}
			}
			// strUrl is reassigned only after every pair is encoded. If encoding throws, the input
			// URL is returned unchanged.
			strUrl=result.toString().trim();
		} catch (UnsupportedEncodingException e) {
			// keep the original url
		}
		LogUtils.log("mergeurl= "+strUrl);
		return strUrl;
	}
	
}
