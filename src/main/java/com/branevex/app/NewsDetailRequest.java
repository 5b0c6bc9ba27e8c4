/*
 * Builds the GET request for one news article's content, identified by contentid.
 */
package com.branevex.app;

import com.branevex.frame.commons.data.BaseRequest;

public class NewsDetailRequest extends BaseRequest {
	public String action = "news_content";

	public String contentid;
	
	public NewsDetailRequest(String urladdr) {
		super(urladdr, "GET");
	}
}
