/*
 * GET request whose URL, built by BBSContentActivity, already holds every query value, so it has
 * no fields of its own.
 */
package com.branevex.acanswers.bbscontent;

import com.branevex.frame.commons.data.BaseRequest;

public class BBSContentRequest extends BaseRequest{

	public BBSContentRequest(String aUrl) {
		super(aUrl, "GET");
	}
}
