/*
 * GET request for a keyword search; q is the trimmed keyword and page p starts at "1".
 */
package com.branevex.rule;

import com.branevex.frame.commons.data.BaseRequest;

/**
 * 规章制度 查询请求类
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleSearchRequest extends BaseRequest {
	
	/** 页码 */
	public String p = "1";
	
	/** 查询的关键字 */
	public String q;
	
	public RuleSearchRequest(String urladdr) {
		super(urladdr, "GET");
	}
	
}
