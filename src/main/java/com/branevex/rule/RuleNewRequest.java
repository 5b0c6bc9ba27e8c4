/*
 * GET request for the latest rule list; p holds the page number.
 */
package com.branevex.rule;

import com.branevex.frame.commons.data.BaseRequest;

/**
 * 规章制度 最新资讯请求类
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleNewRequest extends BaseRequest {
	
	/** 页码 */
	public String p;
	
	public RuleNewRequest(String urladdr) {
		super(urladdr, "GET");
	}
	
}
