/*
 * Builds the course-list GET request, keyed by the user's agent code.
 */
package com.branevex.course;

import com.branevex.frame.commons.data.BaseRequest;

public class CourseRequest extends BaseRequest {

	public String methodname = "mobilecourse";

	public String agentcode;

	public CourseRequest(String urladdr) {
		super(urladdr, "GET");
	}

}
