/*
 * Reports whether Wi-Fi is usable.
 */
package com.branevex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTypeUtils {
	
	/**
	 * Returns true only if the Wi-Fi NetworkInfo exists, is available, and is connected or
	 * connecting. A null info, which a device without Wi-Fi can return, gives false.
	 */
	public static boolean isWifi(Context context) {
		boolean res = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null) {
			if (wifi.isAvailable() && wifi.isConnectedOrConnecting()) {
				res = true;
			}
		}
		return res;
	}
}
