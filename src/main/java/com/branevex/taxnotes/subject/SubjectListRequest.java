/*
 * Defines a request to the given address with the method fixed to GET.
 */
package com.branevex.taxnotes.subject;

import com.branevex.frame.commons.data.BaseRequest;

public class SubjectListRequest extends BaseRequest{

	public SubjectListRequest(String urladdr) {
		super(urladdr, "GET");
	}
}
