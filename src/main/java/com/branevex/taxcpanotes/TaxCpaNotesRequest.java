/*
 * GET request for the user's CPA note courses; methodname names the server action, and loginname
 * and agentcode are read from the account manager once, when the request is built.
 */
package com.branevex.taxcpanotes;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.data.BaseRequest;

/**
 * 税法(CPA)笔记-请求实体
 */
public class TaxCpaNotesRequest extends BaseRequest {

	public String methodname = "subjectcoursespecialother";
	public String loginname = FXAccountManager.getAccountCode();
	public String agentcode = FXAccountManager.getUserId();
	
	public TaxCpaNotesRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
