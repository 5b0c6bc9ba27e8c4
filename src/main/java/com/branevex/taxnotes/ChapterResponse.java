/*
 * Response holding a status code and a message for a chapter lookup.
 */
package com.branevex.taxnotes;

import com.branevex.frame.commons.data.BaseResponse;

/**
 * to chapter response information
 *
 */
public class ChapterResponse extends BaseResponse {
	public String statuscode;
	public String message;
}
