/*
 * POST request that carries only title and content; sendAcanswerPosts puts action, username and
 * sid in the URL query string.
 */
package com.branevex.acanswers.newposts;

import com.branevex.frame.commons.data.BaseRequest;

public class AcanswerPostsRequest extends BaseRequest{
	public String title;
	public String content;
	
	public AcanswerPostsRequest(String urladdr) {
		super(urladdr, "POST");
	}

}
