/*
 * Static readers of device details through the application context from DataServer. The telephony,
 * Wi-Fi and screen readers return an empty string or 0 when the call throws; the model and
 * language readers do not catch anything.
 */
package com.branevex.frame.commons.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.branevex.frame.commons.data.DataServer;

import java.util.Locale;

/**
 * 设备信息，放在每个请求的请求头中；取不到时返回空串，不抛异常
 */
public class DeviceUtils {

	private static Context context() {
		return DataServer.getLFApplication();
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * SIM卡的序列号
	 */
	public static String readSimSerialNum() {
		try {
			// Can still return null without throwing, for example when no SIM is present. Only an
			// exception yields an empty string.
			return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机序列号(IMEI)
	 */
	public static String readTelephoneSerialNum() {
		try {
			return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSysLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 运营商名称
	 */
	public static String getCarrier() {
		try {
			return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress() {
		try {
			// Any failure in the call chain, including a null service, ends in an empty string
			// instead of an exception.
			return ((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth() {
		try {
			// A result of 0 means the width could not be read.
			return context().getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			return 0;
		}
	}
}
