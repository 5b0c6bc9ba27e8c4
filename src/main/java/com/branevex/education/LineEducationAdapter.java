package com.branevex.education;

import android.content.Context;

import com.branevex.education.LineEducationResponse.LineEducationData;
import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 路线教育列表. Shares the caller's list, so changes by the activity show after
 * notifyDataSetChanged.
 */
public class LineEducationAdapter extends TitleListAdapter<LineEducationData> {

	public LineEducationAdapter(Context aContext, ArrayList<LineEducationData> aDatas) {
		super(aContext, aDatas, R.layout.tax_list_item);
	}

	@Override
	protected String getTitle(LineEducationData item) {
		return item.title;
	}
}
