/*
 * POST request for a new forum thread, with action fixed to "newthread"; sendPosts fills username,
 * title, content and fid.
 */
package com.branevex.acanswers.newposts;

import com.branevex.frame.commons.data.BaseRequest;

public class NewPostsRequest extends BaseRequest{
	public String action,title,content,fid,username;
	
	public NewPostsRequest(String urladdr) {
		super(urladdr, "POST");
		action="newthread";
	}

}
