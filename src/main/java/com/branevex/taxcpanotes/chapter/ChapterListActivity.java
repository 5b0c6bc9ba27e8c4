/*
 * Shows the chapters of one course and lets the user open a chapter's subjects. handleCreate reads
 * the course code from the starting intent and asks DataServer for a ChapterListResponse with
 * basicHandler. initContentView builds the list view, and inflateContentViews fills it when a
 * chapter list with at least one entry arrives. onItemClick then passes the course code and the
 * chapter's cid to SubjectListActivity. mCoursecode is shared by the request and the click
 * handler.
 */
package com.branevex.taxcpanotes.chapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.taxcpanotes.ChapterRequest;
import com.branevex.taxcpanotes.chapter.ChapterListResponse.ChapterListData;
import com.branevex.taxnotes.subject.SubjectListActivity;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * to display chapter list
 */
public class ChapterListActivity extends BaseActivity implements OnItemClickListener {
	private ListView mListView;
	private String mCoursecode;
	private ChapterListAdapter mAdapter;

	@Override
	public void handleCreate() {
		// set title
		setTitleContent(R.string.subject_text_chapter_text);
		// Must be read before loadChapter, which copies it into the request; it is null if the
		// starting intent has no coursecode extra.
		mCoursecode = getIntent().getStringExtra("coursecode");
		loadChapter();
	}

	/**
	 * load chapter from server
	 */
	private void loadChapter() {
		ChapterRequest aRequest = new ChapterRequest("http://service.example/MobileSubject");
		aRequest.methodname = "gocoursechapter";
		aRequest.coursecode = mCoursecode;
		DataServer.asyncGetData(aRequest, ChapterListResponse.class,
				this.basicHandler);
	}

	@Override
	public View initContentView() {
		View aView = LayoutInflater.from(this).inflate(R.layout.exam_layout,
				null, false);
		// inflateContentViews uses this field, so the view must be built before a response is
		// handled.
		mListView = (ListView) aView.findViewById(R.id.exam_listview);
		mListView.setOnItemClickListener(this);
		return aView;
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof ChapterListResponse) {
			ChapterListResponse aChapterListResponse = (ChapterListResponse) obj;
			ArrayList<ChapterListData> aDatas = aChapterListResponse.chapterListData;
			// A null or empty list leaves mAdapter unset and the list empty, so there are no rows
			// to click and onItemClick never needs the adapter.
			if ((null != aDatas) && (aDatas.size() > 0)) {
				mAdapter = new ChapterListAdapter(ChapterListActivity.this,
						aDatas);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChapterListData aData = (ChapterListData) mAdapter.getItem(position);
		// A chapter whose chaptersubcount is zero or below has no subjects to open, so only a
		// toast is shown.
		if (aData.chaptersubcount > 0) {
			Intent aIntent = new Intent(this, SubjectListActivity.class);
			aIntent.putExtra("coursecode", mCoursecode);
			aIntent.putExtra("cid", aData.cid);
			startActivity(aIntent);
		} else {
			showToast(R.string.subject_text_chapter_null);
		}
	}

}
