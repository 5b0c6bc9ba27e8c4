/*
 * GET request for the course list. Its methodname is subjectcoursespecial, and the account code
 * and user id are read from FXAccountManager when the request is built.
 */
package com.branevex.taxnotes;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.data.BaseRequest;

/**
 * to tax note list request help class
 *
 */
public class TaxNotesRequest extends BaseRequest {
	public String methodname = "subjectcoursespecial";
	public String loginname;
	public String agentcode;

	public TaxNotesRequest(String urladdr) {
		super(urladdr, "GET");
		loginname = FXAccountManager.getAccountCode();
		agentcode = FXAccountManager.getUserId();
	}

}
