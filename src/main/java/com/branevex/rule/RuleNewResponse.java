package com.branevex.rule;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

/**
 * 规章制度 最新资讯返回类
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleNewResponse extends BaseResponse{
	
	/** 返回的总页数 */
	public String count;
	
	/** 存放 最新资讯的 集合 */
	public ArrayList<RuleNewData> list;
	
	/** 最新资讯 Bean类 */
	public static class RuleNewData {
		/**
		 * Passed on as the "id" extra when a row opens RuleDetailActivity.
		 */
		public String fg_id ; //规章制度的ID
		public String title ; //规章制度的主题
		public String summary ; //规章制度摘要
		public String published ; //规章制度的发布机构
		public String promulgated ; //规章制度的文号
		public String publisheddate ; //规章制度的发布时间
		public String symbol ; //规章制度的效力等级
		public String important ;//重要程度
		public String source ;//条文来源
	}
	
}
