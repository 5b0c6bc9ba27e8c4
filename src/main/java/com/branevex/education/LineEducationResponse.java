/*
 * Response for the news list: a result status, the page's articles with id and title, and the
 * total count as text.
 */
package com.branevex.education;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class LineEducationResponse extends BaseResponse {
	
	public String result;
	public ArrayList<LineEducationData> list;
	public String count;
	
	public static class LineEducationData {
		/**
		 * 文章ID
		 */
		public String contentid;
		
		/**
		 * 文章标题
		 */
		public String title;
	}

}
