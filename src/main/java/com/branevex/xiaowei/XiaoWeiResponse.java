/*
 * Parsed list reply: a result status, the total count as text, and the current page's items, each
 * with an id and a title.
 */
package com.branevex.xiaowei;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class XiaoWeiResponse extends BaseResponse {
	
	public String result;
	public String count;
	public ArrayList<XiaoWeiData> list;
	
	public static class XiaoWeiData{
		public String contentid;
		public String title;
	}
}
