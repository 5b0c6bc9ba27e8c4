package com.branevex.taxnotes.subject;

import java.io.Serializable;

/**
 * One answer option of a question; every field is kept as a string, including flags.
 */
public class QuestionOptions implements Serializable {

	private static final long serialVersionUID = -1460894547730169210L;
	/**
	 * <p>答题部分</p>
	 * 选项标志,A,B,C,D,E,F
	 */
	public String CHARAT;
	/**
	 * <p>答题部分</p>
	 * 是否是标准答案 1 为标准答案
	 */
	public String ISTRUE;
	/**
	 * <p>答题部分</p>
	 * 选项内容
	 */
	public String OPTION_CONTENT;
	/**
	 * <p>答题部分</p>
	 * 选项ID
	 */
	public String OPTION_ID;
	
	/**
	 * <p>答题部分</p>
	 * 选项类型 1单选  2多选
	 */
	public String OPTION_TYPE;
}
