/*
 * Reply to a ChapterRequest: statuscode picks the next screen, and message holds an id or text to
 * show.
 */
package com.branevex.taxcpanotes;

import com.branevex.frame.commons.data.BaseResponse;

/**
 * 章节-响应实体
 */
public class ChapterResponse extends BaseResponse {

	public String statuscode;
	public String message;

}
