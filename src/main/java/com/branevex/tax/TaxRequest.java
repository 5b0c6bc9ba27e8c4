/*
 * GET request for the tax list; page holds the page number the activity sets before each load.
 */
package com.branevex.tax;

import com.branevex.frame.commons.data.BaseRequest;

/**
 * 税法列表-请求实体
 */
public class TaxRequest extends BaseRequest {

	public TaxRequest(String urladdr) {
		super(urladdr, "GET");
	}

	public int page = 1;

}
