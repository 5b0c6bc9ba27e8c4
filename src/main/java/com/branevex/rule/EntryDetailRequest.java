/*
 * GET request to the given URL, carrying an entry id.
 */
package com.branevex.rule;

import com.branevex.frame.commons.data.BaseRequest;

public class EntryDetailRequest extends BaseRequest {

	public String id;
	
	public EntryDetailRequest(String urladdr) {
		super(urladdr, "GET");
	}
}
