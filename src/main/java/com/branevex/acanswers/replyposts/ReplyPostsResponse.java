/*
 * Parsed reply result: the activity checks result for "success" and otherwise shows the first
 * entry of error.
 */
package com.branevex.acanswers.replyposts;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class ReplyPostsResponse extends BaseResponse {

	public String result;
	public String pid;
	public ArrayList<String> error;

}
