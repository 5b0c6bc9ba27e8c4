package com.branevex.rule;

import com.branevex.frame.commons.data.BaseResponse;

/**
 * 规章详情 返回类
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleDetailResponse extends BaseResponse{
	
	public String title; //规章制度标题
	
	public String topclass; //规章制度大分类
	
	public String subclass; //规章制度小分类
	
	public String published; //规章制度发布机构
	
	public String promulgated; //规章制度的文号
	
	public String publisheddate; //规章制度的发布时间
	
	public String enddate; //规章制度的停止时间
	
	public String performdate; //规章制度执行时间
	
	public String symbol; //规章制度的效力等级
	
	public String important; //重要程度
	
	public String source; //条文来源
	
	public String content; //规章制度的内容
}
