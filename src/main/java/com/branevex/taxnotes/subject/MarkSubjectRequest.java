/*
 * Defines a request posted to the given address, with its fields as string parameters and the
 * method fixed to POST.
 */
package com.branevex.taxnotes.subject;

import com.branevex.frame.commons.data.BaseRequest;

public class MarkSubjectRequest extends BaseRequest{
	
	public String flag;
	public String typeid;
	public String sid;
	public String answer;
	public String loginname;
	public String useranswer;
	public String coursecode;
	public String agentcode;
	public String cid;
	public MarkSubjectRequest(String urladdr) {
		super(urladdr, "POST");
	}

	
}
