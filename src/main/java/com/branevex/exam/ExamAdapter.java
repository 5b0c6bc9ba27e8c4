/*
 * Lists ExamBean items in exam_list_item rows and gives TitleListAdapter each item's coursename as
 * its title.
 */
package com.branevex.exam;

import android.content.Context;

import com.branevex.exam.ExamResponse.ExamBean;
import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 练习题库-课程列表
 */
public class ExamAdapter extends TitleListAdapter<ExamBean> {

	public ExamAdapter(Context aContext, ArrayList<ExamBean> aDatas) {
		super(aContext, aDatas, R.layout.exam_list_item);
	}

	@Override
	protected String getTitle(ExamBean item) {
		// The name is returned as is, so a null coursename reaches the base class as null.
		return item.coursename;
	}
}
