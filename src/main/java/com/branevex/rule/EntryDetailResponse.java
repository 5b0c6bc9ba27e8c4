/*
 * Response body for one entry: title, content and its two class labels.
 */
package com.branevex.rule;

import com.branevex.frame.commons.data.BaseResponse;

public class EntryDetailResponse extends BaseResponse {

	public String title;//标题
	public String content;//内容
	public String topclass;//顶部类
	public String subclass;//副类
}
