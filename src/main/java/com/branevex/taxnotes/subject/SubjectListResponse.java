/*
 * Adds cid, coursecode and a PAPER_QUESTIONS list of SubjectListData entries to BaseResponse.
 */
package com.branevex.taxnotes.subject;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class SubjectListResponse extends BaseResponse{

	public String cid;
	public String coursecode;
	public ArrayList<SubjectListData> PAPER_QUESTIONS;
}
