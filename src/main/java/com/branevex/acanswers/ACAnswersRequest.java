/*
 * GET request for the forum list, sending the username set by the caller and the action forumlist.
 */
package com.branevex.acanswers;

import com.branevex.frame.commons.data.BaseRequest;

/**
 * 答疑坊请求
 */
public class ACAnswersRequest extends BaseRequest {
    public String username;
    public String action = "forumlist";

	public ACAnswersRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
