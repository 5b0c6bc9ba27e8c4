/*
 * GET request for a course's chapter data: it carries the course code, a method name that defaults
 * to subjectcourseclick, and the user id read as agentcode at construction.
 */
package com.branevex.taxnotes;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.data.BaseRequest;

/**
 * to chapter about information
 *
 */
public class ChapterRequest extends BaseRequest {
	public String coursecode;
	public String methodname = "subjectcourseclick";
	public String agentcode;

	public ChapterRequest(String urladdr) {
		super(urladdr, "GET");
		agentcode = FXAccountManager.getUserId();
	}
}
