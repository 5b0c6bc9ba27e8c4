/*
 * Supplies the course rows of the tax practice: TitleListAdapter inflates taxnotes_list_item for
 * each TaxNotesData and this subclass returns its coursename as the title.
 */
package com.branevex.taxnotes;

import android.content.Context;

import com.branevex.taxnotes.TaxNotesResponse.TaxNotesData;
import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 注税练习-课程列表
 */
public class TaxNotesAdapter extends TitleListAdapter<TaxNotesData> {

	public TaxNotesAdapter(Context aContext, ArrayList<TaxNotesData> aDatas) {
		super(aContext, aDatas, R.layout.taxnotes_list_item);
	}

	/**
	 * Uses the same row layout as the CPA course list, so both course screens look alike.
	 */
	@Override
	protected String getTitle(TaxNotesData item) {
		return item.coursename;
	}
}
