/*
 * GET request for the subject list. methodname is fixed, while username and agentcode are set from
 * the account by the caller.
 */
package com.branevex.app;

import com.branevex.frame.commons.data.BaseRequest;

public class FavouriteRequest extends BaseRequest {
	public String methodname = "gomysubjectlist";
	public String username;
	public String agentcode;

	public FavouriteRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
