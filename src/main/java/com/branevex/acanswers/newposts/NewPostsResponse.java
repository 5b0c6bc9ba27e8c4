/*
 * Parsed reply to both post requests. NewPostsActivity treats result "success" as done, and
 * otherwise joins the error list into one message; it does not read topicid.
 */
package com.branevex.acanswers.newposts;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class NewPostsResponse extends BaseResponse{
	public String result;
	public ArrayList<String> error;
	public String topicid;
}
