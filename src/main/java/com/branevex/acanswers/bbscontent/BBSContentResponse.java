/*
 * Reply to a thread-content request: result is compared with "success", count is the post total as
 * a string, and list holds the page's posts with the title, HTML contents, audit, time, author and
 * pid that the activity and adapter read.
 */
package com.branevex.acanswers.bbscontent;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class BBSContentResponse extends BaseResponse {

	public String result;
	public String count;
	
	public ArrayList<BBSContentData> list;

	public static class BBSContentData {
		public String title;
		public String contents;
		public String audit;
		public String addtime;
		public String author;
		public String pid;
	}

}
