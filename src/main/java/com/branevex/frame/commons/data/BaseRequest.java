/*
 * Describes one HTTP call for DataServer: URL, method, cache lifetime settings, and gzip and
 * cookie flags. These are set through setters that return this, so calls can be chained, and read
 * back through the obtain* getters. DataServer.openUrl pulls the method, URL, headers and
 * parameters from it to build the call. Parameters come either from a subclass's public fields or
 * from the whole object serialized to JSON under a single key.
 */
package com.branevex.frame.commons.data;

import android.content.Context;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.FXAppInfoConfig;
import com.branevex.frame.commons.utils.AppUtils;
import com.branevex.frame.commons.utils.DeviceUtils;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.utils.UJackson;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;

public class BaseRequest {
	private String  mUrlAddr;
	private String  mMethod;
	private boolean mNeedCache;
	private int     mSavetime;
	private String  mPostDataKey;
	/**
	 * This default is returned by obtainAvailablescope unless setAvailablescope overrides it.
	 */
	private int     mAvailablescope = 900;
	private boolean usegzip; // 请求数据是否进行gzip压缩
	/**
	 * 是否启用CookieCache
	 */
	private boolean cookieCacheEnabled;
	/**
	 * 是否将Cookie进行持久化 默认否
	 */
	private boolean cookieCachepersistent;

	/**
	 * A request built with only a URL is a GET; the two-argument constructor takes any method
	 * string.
	 */
	public BaseRequest(String urladdr) {
		this.mUrlAddr = urladdr;
		this.mMethod = "GET";
	}

	public BaseRequest(String _mUrlAddr, String _mMethod) {
		super();
		this.mUrlAddr = _mUrlAddr;
		this.mMethod = _mMethod;
	}

	public BaseRequest setUrlAddr(String urladdr) {
		this.mUrlAddr = urladdr;
		return this;
	}

	public BaseRequest setMethod(String method) {
		this.mMethod = method;
		return this;
	}

	public BaseRequest setNeedCache(boolean needcache) {
		this.mNeedCache = needcache;
		return this;
	}

	public BaseRequest setSavetime(int savetime) {
		this.mSavetime = savetime;
		return this;
	}

	public BaseRequest setAvailablescope(int availablescope) {
		this.mAvailablescope = availablescope;
		return this;
	}

	public BaseRequest setPostDataKey(String postdatakey) {
		this.mPostDataKey = postdatakey;
		return this;
	}

	public BaseRequest setUsegzip(boolean use) {
		this.usegzip = use;
		return this;
	}

	public BaseRequest setCookieCacheEnabled(boolean enabled) {
		this.cookieCacheEnabled = enabled;
		return this;
	}

	public BaseRequest setCookieCachepersistent(boolean enabled) {
		this.cookieCachepersistent = enabled;
		return this;
	}

	/**
	 * The method is upper-cased, so "get" still matches DataServer's "GET" test, and any other
	 * value is sent as a POST.
	 */
	public String obtainMethod() {
		return this.mMethod.toUpperCase();
	}

	public String obtainUrlAddr() {
		return this.mUrlAddr;
	}

	public boolean obtainNeedCache() {
		return this.mNeedCache;
	}

	public int obtainSavetime() {
		return this.mSavetime;
	}

	public int obtainAvailablescope() {
		return this.mAvailablescope;
	}

	public boolean obtainUseGzip() {
		return this.usegzip;
	}

	public boolean obtainCookieCacheEnabled() {
		return this.cookieCacheEnabled;
	}

	public boolean obtainCookieCachepersistent() {
		return this.cookieCachepersistent;
	}

	/**
	 * The JSON form of the whole request is what obtainPostData sends when a post-data key is set.
	 */
	public String toJson() {
		return UJackson.toJson(this);
	}


	/**
	 * Builds the parameter map for both GET and POST calls.
	 */
	public HashMap<String, String> obtainPostData() {
		HashMap<String, String> res = new HashMap<String, String>();
		try {
			// With no key, each public field becomes its own parameter. With a key such as "data",
			// the map holds just that key, and its value is the whole request as JSON.
			if (mPostDataKey == null || mPostDataKey.equals("")) {
				// getFields returns only public fields, including inherited ones. Because
				// BaseRequest's own fields are all private, only public fields that subclasses
				// declare are sent.
				Field[] fields = getClass().getFields();
				for (int i = 0; i < fields.length; i++) {
					Field t_field = fields[i];
					String key = null;
					JsonProperty jsonProperty = t_field
							.getAnnotation(JsonProperty.class);
					if (jsonProperty != null) {
						key = jsonProperty.value();
					}
					// A field with no annotation or an empty annotation value is keyed by its Java
					// name. For example, public int page = 2 becomes "page" mapped to "2", while
					// @JsonProperty("p") on the same field gives "p" mapped to "2".
					if (key == null || key.equals("")) {
						key = t_field.getName();
					}
					Object value = t_field.get(this);
					// Null fields are left out instead of being sent as "null"; every other value
					// is sent through its toString.
					if (value != null) {
						res.put(key, value.toString());
					}
				}
			} else
				res.put(mPostDataKey, this.toJson());
		} catch (Exception e) {
			// If reflection or serialization fails, the error is only printed, and the map returns
			// with whatever entries were added before the failure.
			e.printStackTrace();
		}
		LogUtils.log(res);
		return res;
	}
	/**
	 * 返回基础请求头
	 */
	public HashMap<String, String> obtainRequestHeader(Context cnt) {
		HashMap<String, String> res;
		// The context is used only as this null check, so a null context yields no header map at
		// all; every value below comes from static utilities.
		if (cnt == null) {
			res = null;
		} else {
			res = new HashMap<String, String>();
			res.put("platform_n", "android");// 平台,ios , android , windows
			res.put("uid", "");// 设备的唯一标示
			res.put("client_v", AppUtils.getVersionNameInManifest());// 客户端版本号
			res.put("model", DeviceUtils.getPhoneModel());// 手机型号
			// A null or empty value from the device utilities is replaced by "NaN", so the header
			// is always present. The same rule is applied to the other device fields below.
			res.put(
					"imsi",
					(DeviceUtils.readSimSerialNum() == null || DeviceUtils
							.readSimSerialNum().equals("")) ? "NaN"
							: DeviceUtils.readSimSerialNum());// 获取SIM卡的序列号
			res.put(
					"imei",
					(DeviceUtils.readTelephoneSerialNum() == null || DeviceUtils
							.readTelephoneSerialNum().equals("")) ? "NaN"
							: DeviceUtils.readTelephoneSerialNum());// 获取手机序列号
			res.put("sourceid", FXAppInfoConfig.SOURCEID);// 来源ID
			res.put("language", (DeviceUtils.getSysLanguage() == null || DeviceUtils
					.getSysLanguage().equals("")) ? "NaN" : DeviceUtils
					.getSysLanguage()); // 系统语言
			res.put("cn_operator",
					(DeviceUtils.getCarrier() == null || DeviceUtils
							.getCarrier().equals("")) ? "NaN" : DeviceUtils
							.getCarrier());// 运营商
			res.put("sms_center_number", "");// 短信中心号码，未启用
			res.put("version", AppUtils.getVersionNameInManifest());// 请求版本
			res.put(
					"macid",
					(DeviceUtils.getLocalMacAddress() == null || DeviceUtils
							.getLocalMacAddress().equals("")) ? "NaN"
							: DeviceUtils.getLocalMacAddress());// Mac地址
			// When no user is signed in and these return null, "NaN" is sent in place of the user
			// id and signature.
			String userid = FXAccountManager.getUserId();
			res.put("userid",
					(userid == null) ? "NaN" : userid);
			String userSign = FXAccountManager.getUserSign();
			res.put("usersign",
					(userSign == null) ? "NaN" : userSign);
			// The screen width is sent as a decimal string.
			res.put("migsize",
					String.valueOf(DeviceUtils.getScreenWidth()));
		}
		return res;
	}
}
