/*
 * GET request that carries fg_id, the id of the rule whose details are wanted.
 */
package com.branevex.rule;

import com.branevex.frame.commons.data.BaseRequest;

/**
 * 规章制度详情请求类
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleDetailRequest extends BaseRequest{
	
	public String fg_id; //规章制度的ID
	
	
	public RuleDetailRequest(String urladdr) {
		super(urladdr, "GET");
	}
	
}
