package com.branevex.taxnotes.subject;

import android.content.Context;

import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 选题列表，每行一个"第N题"; the row position is the ViewPager page to jump to.
 */
public class SelectSubjectAdapter extends TitleListAdapter<String> {

	public SelectSubjectAdapter(Context aContext, ArrayList<String> aDatas) {
		super(aContext, aDatas, R.layout.subject_select_list_item);
	}

	@Override
	protected String getTitle(String item) {
		// Items are already the display text, so each string is shown unchanged.
		return item;
	}
}
