/*
 * POST request for a reply, carrying the reply text in content.
 */
package com.branevex.acanswers.replyposts;

import com.branevex.frame.commons.data.BaseRequest;

public class ReplyPostsRequest extends BaseRequest {

	public String content;

	public ReplyPostsRequest(String urladdr) {
		super(urladdr, "POST");
	}

}
