/*
 * GET request asking which screen a chosen course leads to; agentcode is read from the account
 * manager when the request is built, and the caller must set coursecode.
 */
package com.branevex.taxcpanotes;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.data.BaseRequest;

/**
 * 章节-请求实体
 */
public class ChapterRequest extends BaseRequest {

	public String methodname = "subjectcourseclick";
	public String agentcode = FXAccountManager.getUserId();
	public String coursecode;

	public ChapterRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
