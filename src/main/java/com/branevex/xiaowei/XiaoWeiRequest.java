package com.branevex.xiaowei;

import com.branevex.frame.commons.data.BaseRequest;

/**
 * GET request for the news list, with page naming the page to fetch.
 */
public class XiaoWeiRequest extends BaseRequest {

	public String page;
	
	public XiaoWeiRequest(String urladdr) {
		super(urladdr, "GET");
	}
}
