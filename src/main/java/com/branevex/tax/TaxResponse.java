/*
 * Reply to the tax list request: a result status, the page's items with title and content id, and
 * the total count as a string that TaxActivity parses.
 */
package com.branevex.tax;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

/**
 * 税法列表-响应结果实体
 */
public class TaxResponse extends BaseResponse {

	public String result;
	public ArrayList<TaxListBean> list;
	public String count;

	public static class TaxListBean {
		public String title;
		public String contentid;
	}

}
