/*
 * One page of entries: count is the total as a string, and list holds each entry's id, title and
 * summary.
 */
package com.branevex.rule;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class EntryNewResponse extends BaseResponse {

	public String count;
	public ArrayList<EntryNewData> list;
	
	public static class EntryNewData {
		public String id;
		public String title;
		public String summary;
	}
}
