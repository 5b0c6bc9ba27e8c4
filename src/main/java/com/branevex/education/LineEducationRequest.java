/*
 * GET request for the news list, carrying the page number as a string field.
 */
package com.branevex.education;

import com.branevex.frame.commons.data.BaseRequest;

public class LineEducationRequest extends BaseRequest {
	
	public String page;
	
	public LineEducationRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
