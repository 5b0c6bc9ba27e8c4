/*
 * Reply of the bulletin service: a type, the unread count and the list of bulletins, each with its
 * id, titles, time, content, link and unread flag.
 */
package com.branevex.message;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class MessageResponse extends BaseResponse {

	public int type;
	public int unReadLength;
	public ArrayList<MessageData> list;
	
	public static class MessageData{
		public String bulletinId;// ID
		public String bulletinTitle;// 标题
		public String bulletinFullTitle;// 标题
		public String bulletinTime;// 时间
		public String bulletinContent;// 内容
		public String bulletinUrl;// 统一资源定位
		public int isUnread;// 是否未读
	}

}
