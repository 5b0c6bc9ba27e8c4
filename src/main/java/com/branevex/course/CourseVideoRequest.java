/*
 * A GET request carrying agentcode and coursecode, with methodname set to mobilechapter.
 */
package com.branevex.course;

import com.branevex.frame.commons.data.BaseRequest;

public class CourseVideoRequest extends BaseRequest {

    public String agentcode;
    public String coursecode;
    public CourseVideoRequest(String urladdr) {
        super(urladdr, "GET");
    }
    public String methodname = "mobilechapter";
}
