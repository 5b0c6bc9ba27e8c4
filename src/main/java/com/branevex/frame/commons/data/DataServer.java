/*
 * Fetches data for BaseRequest objects from the network or a per-request cache and parses it into
 * BaseResponse subclasses. getData calls getOriginalData, which decides between the cache and
 * openUrl and returns raw text with an error code. getData then parses that text, always stamps
 * the code and message on the response, and writes the raw text back to the cache when the final
 * code is success. Every static method reads the single instance that the constructor stores, so
 * one DataServer must be constructed before any of them is called.
 */
package com.branevex.frame.commons.data;

import android.app.Application;
import android.os.Handler;

import com.branevex.frame.commons.cache.CacheManager;
import com.branevex.frame.commons.net.FXHttpBuilder;
import com.branevex.frame.commons.utils.DataCleanManager;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.utils.NetUtils;
import com.branevex.frame.commons.utils.PhoneFs;

import fxl.mobile.branevex.com.R;

public class DataServer {

	Application mApp;

	CacheManager mCacheManager;

	/**
	 * This holds the only instance, which is set once by the constructor; the static methods reach
	 * the Application and the CacheManager through it.
	 */
	private static DataServer mDataServer = null;

	/**
	 * These are Message.what values that AsyncDataServer posts to the caller's Handler.
	 */
	public static final int MSG_WHAT_DATA_START = 0x7F00;
	public static final int MSG_WHAT_DATA_DONE = 0x7F01;
	public static final int MSG_WHAT_DATA_CANCEL = 0x7F02;

	/**
	 * These are error codes stored in DataServerBean and copied onto each response.
	 * GET_DATA_CODE_SUC is the only one that counts as success.
	 */
	public static final int GET_DATA_CODE_SUC = 0x7f20;
	public static final int GET_DATA_CODE_NO_NET = 0x7f23;
	public static final int GET_DATA_CODE_NO_READ = 0x7f24;
	public static final int GET_DATA_CODE_NO_JSON = 0x7f25;
	public static final int GET_DATA_CODE_NO_RESPONSE = 0x7f26;

	/**
	 * Constructing a second instance throws, even though its CacheManager has already been created
	 * by then.
	 */
	public DataServer(Application _app) {
		mApp = _app;
		mCacheManager = new CacheManager(_app.getApplicationContext());
		if (mDataServer == null)
			mDataServer = this;
		else {
			throw new IllegalStateException("Can only be initialized once!");
		}
	}

	/**
	 * When the request has caching turned off, this returns null, so neither the cache path nor
	 * the network-failure fallback can ever yield data.
	 */
	private String getCacheData(BaseRequest req) {
		String res = null;
		if (req.obtainNeedCache()) {
			res = mCacheManager.getCache4Request(req);
		}
		return res;
	}

	public static final Application getLFApplication() {
		return mDataServer.mApp;
	}

	/**
	 * The task is started before it is returned, so a caller that wants to cancel it keeps the
	 * returned object.
	 */
	public static <T extends BaseResponse> AsyncDataServer<T> asyncGetData(
			final BaseRequest req, final Class<T> _class, Handler handler) {
		AsyncDataServer<T> task = new AsyncDataServer<T>(req, _class, handler);
		task.execute();
		return task;
	}

	/**
	 * 
	 * @param req
	 *            请求
	 * @param _class
	 *            解析的类class，如果为null则相应类只有错误码和错误描述两项
	 */
	public static <T extends BaseResponse> T getData(final BaseRequest req,
			final Class<T> _class) {
		// On the fallback path, the data may have come from the cache while the error code stays
		// the network failure, so callers can get parsed content together with a failure code.
		DataServerBean dataBean = getOriginalData(req);
		T t = null;
		// Without a class, only the code and message come back; a success is reported as
		// GET_DATA_CODE_NO_RESPONSE, so this path never writes to the cache.
		if (_class == null) {
			t = (T) new BaseResponse();
			if (dataBean.errcode == GET_DATA_CODE_SUC)
				dataBean.errcode = GET_DATA_CODE_NO_RESPONSE;
			t.setErrCode(dataBean.errcode);
			t.setErrMsg(dataBean.errmsg);
		} else {
			T instance;
			try {
				// The response class needs a public no-argument constructor; otherwise the
				// exception is printed and null is returned.
				instance = _class.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
			t = (T) instance.fromjson(dataBean.data);
			if (t == null) {
				// A parse failure keeps any earlier error, and only a success becomes
				// GET_DATA_CODE_NO_JSON. The empty instance is returned carrying that code.
				if (dataBean.errcode == GET_DATA_CODE_SUC) {
					dataBean.errcode = GET_DATA_CODE_NO_JSON;
					dataBean.errmsg = mDataServer
							.getLFApplication()
							.getResources().getString(R.string.parse_json_err);
				}
				try {
					instance.setErrCode(dataBean.errcode);
					instance.setErrMsg(dataBean.errmsg);
					t = instance;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				t.setErrCode(dataBean.errcode);
				t.setErrMsg(dataBean.errmsg);
			}
		}
		// Only responses that parsed and kept a success code are cached. Trace: the network fails
		// with NO_READ, the cache supplies the data, the data parses, the code stays NO_READ, and
		// nothing is written.
		if (dataBean.errcode == DataServer.GET_DATA_CODE_SUC)
			mDataServer.mCacheManager.putCache4Request(req, dataBean.data);
		LogUtils.log("response = " + t);
		return t;
	}

	/**
	 * Order of lookup: a valid cache entry first, then the network, then any cache entry at all if
	 * the network call failed.
	 */
	public static DataServerBean getOriginalData(final BaseRequest req) {
		DataServerBean dataBean;
		String data = null;
		// requestisavalidate gates only this first read; the fallback below reads the cache
		// without that check.
		if (req.obtainNeedCache()
				&& mDataServer.mCacheManager.requestisavalidate(req))
			data = mDataServer.getCacheData(req);
		if (data == null) {
			dataBean = mDataServer.openUrl(req);
			// On failure, the error code and message are kept, and only the data is swapped for
			// cached text, which may be null.
			if (dataBean.errcode != GET_DATA_CODE_SUC) {
				dataBean.data = mDataServer.getCacheData(req);
			}
		} else {
			dataBean = new DataServerBean();
			dataBean.data = data;
			// Data served from the cache while offline keeps its data but is flagged
			// GET_DATA_CODE_NO_NET. The check runs only while the new bean's code still equals
			// success.
			if (!NetUtils.isNetConnected(mDataServer.mApp)
					&& dataBean.errcode == GET_DATA_CODE_SUC) {
				dataBean.errcode = GET_DATA_CODE_NO_NET;
				dataBean.errmsg =  mDataServer
						.getLFApplication()
						.getResources().getString(R.string.not_net_connect_err);
			}
		}
		LogUtils.log("请求结果" + dataBean);
		return dataBean;
	}

	/**
	 * This is the only place a request reaches FXHttpBuilder. A missing connection and a thrown
	 * exception each become an error code plus a localized message, and are never rethrown.
	 */
	private DataServerBean openUrl(BaseRequest req) {
		DataServerBean dataBean = new DataServerBean();
		if (NetUtils.isNetConnected(mDataServer.mApp)) {
			LogUtils.log("url = " + req.obtainUrlAddr());
			try {
				// obtainMethod upper-cases the method, so only "GET" in any case goes to getUrl;
				// every other method goes to postUrl with the same arguments.
				if ("GET".equals(req.obtainMethod())) {
					dataBean.data = FXHttpBuilder.getUrl(mDataServer.mApp,
							req.obtainUrlAddr(),
							req.obtainRequestHeader(mDataServer.mApp),
							req.obtainPostData(), false,
							req.obtainCookieCacheEnabled(),
							req.obtainCookieCachepersistent());
				} else {
					dataBean.data = FXHttpBuilder.postUrl(mDataServer.mApp,
							req.obtainUrlAddr(),
							req.obtainRequestHeader(mDataServer.mApp),
							req.obtainPostData(), false,
							req.obtainCookieCacheEnabled(),
							req.obtainCookieCachepersistent());
				}
			} catch (Exception e1) {
				// Any exception from building or sending the request is reported as
				// GET_DATA_CODE_NO_READ, with the data left unset.
				e1.printStackTrace();
				dataBean.errcode = GET_DATA_CODE_NO_READ;
				dataBean.errmsg =  mDataServer
						.getLFApplication()
						.getResources().getString(R.string.request_net_err);
			}
		} else {
			dataBean.errcode = GET_DATA_CODE_NO_NET;
			dataBean.errmsg =mDataServer
					.getLFApplication()
					.getResources().getString(R.string.not_net_connect_err);
		}
		return dataBean;
	}

	/**
	 * This clears the request cache, shared preferences, and the internal and external caches,
	 * then deletes two fixed folders under external storage and sets
	 * DataCleanManager.isCleanWebViewCache.
	 */
	public static void cleanApplicationData() {
		// 清楚缓存列表
		mDataServer.mCacheManager.clearToCache(mDataServer.mApp);
		// 清楚数据
		DataCleanManager.cleanSharedPreference(mDataServer.mApp);
		DataCleanManager.cleanInternalCache(mDataServer.mApp);
		DataCleanManager.cleanExternalCache(mDataServer.mApp);
		DataCleanManager.cleanCustomCache(PhoneFs
				.getExternalStorageDirectory().getAbsolutePath() + "/branevex/");
		DataCleanManager.cleanCustomCache(PhoneFs
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/lafaso/cache/");
		DataCleanManager.isCleanWebViewCache = true;

	}

}
