/*
 * GET request for one page of a thread's entries, with action fixed to "getquestions"; loadDatas
 * fills in username, sid and page.
 */
package com.branevex.acanswers.browsebbs;

import com.branevex.frame.commons.data.BaseRequest;

public class BrowsebbsRequest extends BaseRequest{
	public String action;
	public String username;
	public String sid;
	public String page;
	
	public BrowsebbsRequest(String urladdr) {
		super(urladdr, "GET");
		action = "getquestions";
	}

}
