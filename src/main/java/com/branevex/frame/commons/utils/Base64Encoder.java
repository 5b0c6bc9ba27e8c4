/*
 * Static pass-through to android.util.Base64.encodeToString with flags chosen by the caller.
 */
package com.branevex.frame.commons.utils;

import android.util.Base64;

public class Base64Encoder {

	/**
	 * @param flags android.util.Base64的选项
	 */
	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
