/*
 * Plain holder for one HTTP result: status code, header map and body text.
 */
package com.branevex.frame.commons.net;

import java.util.List;
import java.util.Map;

/**
 * 一次HTTP请求的结果：状态码、响应头、响应内容
 */
public class FXHttpResponse {
	public int code;
	public Map<String, List<String>> headers;
	public String body;
}
