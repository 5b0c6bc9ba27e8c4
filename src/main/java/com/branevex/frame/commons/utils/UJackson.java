/*
 * Turns objects into JSON with one shared Jackson ObjectMapper.
 */
package com.branevex.frame.commons.utils;

import org.codehaus.jackson.map.ObjectMapper;

public class UJackson {

	private static final ObjectMapper mMapper = new ObjectMapper();

	/**
	 * 对象转成JSON，失败返回null
	 */
	public static String toJson(Object obj) {
		try {
			return mMapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and becomes null, so callers must check for null.
			return null;
		}
	}
}
