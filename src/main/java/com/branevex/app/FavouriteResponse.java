/*
 * Three-level structure: each PaperQuestions entry holds TopicTrunk items, and each of those holds
 * its QuestionOptions. The activity only checks the response type and reads none of these fields.
 */
package com.branevex.app;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class FavouriteResponse extends BaseResponse {
	public ArrayList<PaperQuestions> PAPER_QUESTIONS;
	public String coursecode;
	public String cid;

	public static class PaperQuestions {
		public String SID;
		public String TOPIC_KEY;
		public ArrayList<TopicTrunk> TOPIC_TRUNK;
		public String TOPIC_TYPE_ID;
	}

	public static class TopicTrunk {
		public String TOPIC_KEY;
		public String TOPICTRUNK_TYPE;
		public String QUESTION_TITLE;
		public ArrayList<QuestionOptions> QUESTION_OPTIONS;
	}

	public static class QuestionOptions {
		public String OPTION_ID;
		public String OPTION_CONTENT;
		public String ISTRUE;
		public String OPTION_TYPE;
		public String CHARAT;
	}
}
