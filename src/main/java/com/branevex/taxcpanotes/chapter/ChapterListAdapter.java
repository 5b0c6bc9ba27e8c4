/*
 * Supplies the chapter rows of the CPA tax notes: TitleListAdapter inflates exam_list_item for
 * each item, and this subclass only chooses the chapter name as the title.
 */
package com.branevex.taxcpanotes.chapter;

import android.content.Context;

import com.branevex.taxcpanotes.chapter.ChapterListResponse.ChapterListData;
import com.branevex.utils.TitleListAdapter;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 章节列表
 */
public class ChapterListAdapter extends TitleListAdapter<ChapterListData> {

	public ChapterListAdapter(Context aContext, ArrayList<ChapterListData> aDatas) {
		super(aContext, aDatas, R.layout.exam_list_item);
	}

	/**
	 * The chaptername field is shown exactly as received, with no trimming or numbering added
	 * here.
	 */
	@Override
	protected String getTitle(ChapterListData item) {
		return item.chaptername;
	}
}
