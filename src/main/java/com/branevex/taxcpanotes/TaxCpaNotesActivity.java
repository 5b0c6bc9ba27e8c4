/*
 * Lists CPA tax note courses and sends a tapped course on to its next screen. handleCreate
 * requests the course list, and inflateContentViews fills the list with a new adapter when courses
 * arrive. A tap stores the course code in mCoursecode and sends a ChapterRequest. Its reply opens
 * the sub-subject list or the chapter list, both given the stored code, or else shows its message
 * as a toast. Both requests use basicHandler, so replies are told apart by their type.
 */
package com.branevex.taxcpanotes;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.setting.PropertySettingActivity;
import com.branevex.taxcpanotes.TaxCpaNotesResponse.TaxNotesData;
import com.branevex.taxcpanotes.chapter.ChapterListActivity;
import com.branevex.taxnotes.subject.SubjectListActivity;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 税法(CPA)笔记
 */
public class TaxCpaNotesActivity extends BaseActivity implements OnItemClickListener {

	private ListView mListView;

	private TaxCpaNotesAdapter mTaxNotesAdapter;
	/**
	 * Set on each tap and read when the chapter reply arrives, so overlapping taps make a reply
	 * use the latest code.
	 */
	private String mCoursecode;// 套餐码

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_note_tax_cpa_practice);
		TaxCpaNotesRequest aTaxNotesRequest = new TaxCpaNotesRequest("http://courses.example/MobileSubject");
		DataServer.asyncGetData(aTaxNotesRequest, TaxCpaNotesResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View aContentView = LayoutInflater.from(this).inflate(R.layout.taxnotes_layout, null, false);
		mListView = (ListView) aContentView.findViewById(R.id.taxnotes_listview);
		mListView.setOnItemClickListener(this);
		return aContentView;
	}

	@Override
	protected void customOnClick(View v) {

	}
	
	/**
	 * The title's right button opens the property settings screen.
	 */
	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		onStartActivity(PropertySettingActivity.class);
	}
	
	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof TaxCpaNotesResponse) {
			TaxCpaNotesResponse aTaxNotesResponse = (TaxCpaNotesResponse) obj;
			ArrayList<TaxNotesData> datas = aTaxNotesResponse.list;
			// A null or empty course list keeps whatever adapter was set before, or none.
			if (datas != null && datas.size() > 0) {
				mTaxNotesAdapter = new TaxCpaNotesAdapter(this, datas);
				mListView.setAdapter(mTaxNotesAdapter);
			}
		} else if (obj instanceof ChapterResponse) {
			ChapterResponse aChapterResponse = (ChapterResponse) obj;
			String aStatusCode = aChapterResponse.statuscode;
			// For sub-subjects the reply's message is passed on as the cid extra.
			if ("coursesub".equals(aStatusCode)) {// 子科目
				Intent intent = new Intent(this, SubjectListActivity.class);
				intent.putExtra("coursecode", mCoursecode);
				intent.putExtra("cid", aChapterResponse.message);
				startActivity(intent);
			} else if ("coursechapter".equals(aStatusCode)) {// 章节
				Intent intent = new Intent(this, ChapterListActivity.class);
				intent.putExtra("coursecode", mCoursecode);
				startActivity(intent);
			} else {
				showToast(aChapterResponse.message);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mTaxNotesAdapter is set only when a non-empty list arrives, which is also when rows
		// first exist to be tapped.
		TaxNotesData data = (TaxNotesData) mTaxNotesAdapter.getItem(position);
		mCoursecode = data.coursecode;
		ChapterRequest aChapterRequest = new ChapterRequest("http://courses.example/MobileSubject");
		aChapterRequest.coursecode = data.coursecode;
		DataServer.asyncGetData(aChapterRequest, ChapterResponse.class,
				basicHandler);
	}
}
