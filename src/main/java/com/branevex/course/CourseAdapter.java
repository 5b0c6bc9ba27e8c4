/*
 * Lists CourseBean items in course_list_item rows and gives TitleListAdapter each item's
 * coursename as its title.
 */
package com.branevex.course;

import android.content.Context;

import com.branevex.course.CourseResponse.CourseBean;
import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 学习课程列表
 */
public class CourseAdapter extends TitleListAdapter<CourseBean> {

	public CourseAdapter(Context aContext, ArrayList<CourseBean> aDatas) {
		super(aContext, aDatas, R.layout.course_list_item);
	}

	@Override
	protected String getTitle(CourseBean item) {
		// The name is returned as is, so a null coursename reaches the base class as null.
		return item.coursename;
	}
}
