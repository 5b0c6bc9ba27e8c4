/*
 * GET request for the course list; its fields carry a fixed method name and the current account
 * code and user id, read when the request is built.
 */
package com.branevex.exam;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.data.BaseRequest;

public class ExamRequest extends BaseRequest {
	public String methodname = "subjectcourse";
	public String loginname = FXAccountManager.getAccountCode();
	public String agentcode = FXAccountManager.getUserId();
	
	public ExamRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
