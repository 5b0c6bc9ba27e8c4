/*
 * Supplies the course list rows: the shared TitleListAdapter inflates taxnotes_list_item for each
 * item, and this subclass only chooses the course name as the row's title.
 */
package com.branevex.taxcpanotes;

import android.content.Context;

import com.branevex.taxcpanotes.TaxCpaNotesResponse.TaxNotesData;
import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 税法(CPA)笔记-课程列表
 */
public class TaxCpaNotesAdapter extends TitleListAdapter<TaxNotesData> {

	public TaxCpaNotesAdapter(Context aContext, ArrayList<TaxNotesData> aDatas) {
		super(aContext, aDatas, R.layout.taxnotes_list_item);
	}

	/**
	 * Whatever is in coursename is shown unchanged, so an empty name gives a blank row rather than
	 * an error.
	 */
	@Override
	protected String getTitle(TaxNotesData item) {
		return item.coursename;
	}
}
