/*
 * Holds the article fields from the news-content response, parsed by BaseResponse.
 */
package com.branevex.app;

import com.branevex.frame.commons.data.BaseResponse;

public class NewsDetailResponse extends BaseResponse {

	public String result;

	public String title;

	public String inputtime;

	public String islink;

	public String content;

	public String url;
}
