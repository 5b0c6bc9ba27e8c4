/*
 * Adds a result string and a message string to BaseResponse.
 */
package com.branevex.taxnotes.subject;

import com.branevex.frame.commons.data.BaseResponse;

public class MarkSubjectResponse extends BaseResponse{

	public String result;
	public String message;
}
