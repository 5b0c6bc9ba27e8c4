/*
 * Lists the tax-note courses and, when one is picked, asks the server how to open it. handleCreate
 * sends a TaxNotesRequest, and a TaxNotesResponse with at least one course is bound to the list
 * view. onItemClick records the course code and sends a ChapterRequest for it. The ChapterResponse
 * status then opens SubjectListActivity or ChapterListActivity, or shows a toast. The title's
 * right button opens PropertySettingActivity.
 */
package com.branevex.taxnotes;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.setting.PropertySettingActivity;
import com.branevex.taxnotes.TaxNotesResponse.TaxNotesData;
import com.branevex.taxnotes.chapter.ChapterListActivity;
import com.branevex.taxnotes.subject.SubjectListActivity;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class TaxNotesActivity extends BaseActivity implements
		OnItemClickListener {
	private ListView mListView;
	private TaxNotesAdapter mTaxNotesAdapter;
	/**
	 * Set in onItemClick and read when the ChapterResponse is handled, because that response
	 * carries no course code; it always holds the most recently clicked course.
	 */
	private String mCoursecode;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_note_tax_practice);
		TaxNotesRequest aTaxNotesRequest = new TaxNotesRequest(
				"http://service.example/MobileSubject");
		DataServer.asyncGetData(aTaxNotesRequest, TaxNotesResponse.class,
				this.basicHandler);
	}

	@Override
	public View initContentView() {
		View aView = LayoutInflater.from(this).inflate(
				R.layout.taxnotes_layout, null, false);
		mListView = (ListView) aView.findViewById(R.id.taxnotes_listview);
		mListView.setOnItemClickListener(this);
		return aView;
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		onStartActivity(PropertySettingActivity.class);
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof TaxNotesResponse) {
			TaxNotesResponse aTaxNotesResponse = (TaxNotesResponse) obj;
			ArrayList<TaxNotesData> list = aTaxNotesResponse.list;
			if ((list != null) && (list.size() > 0)) {
				mTaxNotesAdapter = new TaxNotesAdapter(TaxNotesActivity.this,
						list);
				mListView.setAdapter(mTaxNotesAdapter);
			}
		} else if (obj instanceof ChapterResponse) {
			ChapterResponse aChapterResponse = (ChapterResponse) obj;
			String aStatusCode = aChapterResponse.statuscode;
			// For status coursesub the message is passed on as the cid; for coursechapter only the
			// course code is passed; any other status shows the message as a toast.
			if ("coursesub".equals(aStatusCode)) {
				Intent aIntent = new Intent(this, SubjectListActivity.class);
				aIntent.putExtra("coursecode", mCoursecode);
				aIntent.putExtra("cid", aChapterResponse.message);
				startActivity(aIntent);
			} else {
				if ("coursechapter".equals(aStatusCode)) {
					Intent aIntent = new Intent(this,
							ChapterListActivity.class);
					aIntent.putExtra("coursecode", mCoursecode);
					startActivity(aIntent);
				} else {
					showToast(aChapterResponse.message);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaxNotesData aData = (TaxNotesData) mTaxNotesAdapter.getItem(position);
		mCoursecode = aData.coursecode;
		// No methodname is set, so the ChapterRequest default, subjectcourseclick, is sent.
		ChapterRequest aRequest = new ChapterRequest("http://service.example/MobileSubject");
		aRequest.coursecode = aData.coursecode;
		DataServer.asyncGetData(aRequest, ChapterResponse.class, basicHandler);
	}
}
