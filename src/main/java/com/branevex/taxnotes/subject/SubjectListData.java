package com.branevex.taxnotes.subject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a paper; TOPIC_TYPE_ID matches the SUBJECT_SELECT values in FXConstants.
 */
public class SubjectListData implements Serializable{
	private static final long serialVersionUID = 3322987603070757610L;
	/**
	 * <p>答题部分</p>
	 * 题目类型 0非选择 1单选 2多选 6判断
	 */
	public String TOPIC_TYPE_ID;
	/**
	 * <p>答题部分</p>
	 * 试卷唯一标志
	 */
	public String SID;
	/**
	 * <p>答题部分</p>
	 * 题目ID
	 */
	public String TOPIC_KEY;
	
	/**
	 * Text blocks of the question, told apart by TOPICTRUNK_TYPE.
	 */
	public ArrayList<SubjectTopicTrunk> TOPIC_TRUNK;
	
	/**
	 * Serializable like its parent, so a question with a non-empty TOPIC_TRUNK can be serialized.
	 */
	public static class SubjectTopicTrunk implements Serializable {
		/**
		 * <p>答题部分</p>
		 * 题目内容
		 */
		public String QUESTION_TITLE;
		/**
		 * <p>答题部分</p>
		 * 题目类型：1题干题目2解析题目
		 */
		public String TOPICTRUNK_TYPE;
		/**
		 * <p>答题部分</p>
		 * 题目ID
		 */
		public String TOPIC_KEY;
		public ArrayList<QuestionOptions> QUESTION_OPTIONS;
	}
}
