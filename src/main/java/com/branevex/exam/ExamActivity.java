/*
 * Lists exam courses and routes a tapped course to the right practice screen. handleCreate
 * requests the course list, and inflateContentViews fills the list from the reply. A tap stores
 * the course code in mCoursecode and sends a chapter request to the same endpoint. When the
 * chapter reply arrives, its statuscode chooses between the subject list, the chapter list or a
 * toast. Both replies come back through inflateContentViews and are told apart by their response
 * type.
 */
package com.branevex.exam;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.setting.PropertySettingActivity;
import com.branevex.taxnotes.ChapterRequest;
import com.branevex.taxnotes.ChapterResponse;
import com.branevex.taxnotes.chapter.ChapterListActivity;
import com.branevex.taxnotes.subject.SubjectListActivity;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class ExamActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private ExamAdapter mExamAdapter;
	/**
	 * Set on tap and read when the chapter reply arrives; a second tap before that reply
	 * overwrites it.
	 */
	private String mCoursecode;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_exam);
		setTitleRightBackground(R.drawable.btn_top_right_pianhaoshezhi);
		setTitleRightVisibility(View.VISIBLE);
		
		ExamRequest aRequest = new ExamRequest("http://training.portal.example/MobileSubject");
		DataServer.asyncGetData(aRequest, ExamResponse.class, basicHandler);
	}
	
	@Override
	public View initContentView() {
		View aContentView = LayoutInflater.from(this).inflate(R.layout.exam_layout, null, false);
		mListView = (ListView) aContentView.findViewById(R.id.exam_listview);
		mListView.setOnItemClickListener(this);
		return aContentView;
	}
	
	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		onStartActivity(PropertySettingActivity.class);
	}

	@Override
	protected void customOnClick(View v) {
		
	}
	
	@Override
	protected void inflateContentViews(Object result) {
		super.inflateContentViews(result);
		if(result instanceof ExamResponse) {
			ExamResponse aExamResponse = (ExamResponse) result;
			ArrayList<ExamResponse.ExamBean> aDatas = aExamResponse.course;
			// A null or empty course list leaves the list view without an adapter, so there are no
			// rows to tap.
			if(aDatas != null && aDatas.size() > 0) {
				mExamAdapter = new ExamAdapter(this, aDatas);
				mListView.setAdapter(mExamAdapter);
			}
		}
		else if(result instanceof ChapterResponse) {
			ChapterResponse aChapterResponse = (ChapterResponse) result;
			String aStatusCode = aChapterResponse.statuscode;
			// "coursesub" opens the subject list, passing the reply's message as the cid extra
			// along with the stored course code.
			if("coursesub".equals(aStatusCode)) {
				Intent aIntent = new Intent(this, SubjectListActivity.class);
				aIntent.putExtra("coursecode", mCoursecode);
				aIntent.putExtra("cid", aChapterResponse.message);
				startActivity(aIntent);
			}else if("coursechapter".equals(aStatusCode)) {
				Intent aIntent = new Intent(this, ChapterListActivity.class);
				aIntent.putExtra("coursecode", mCoursecode);
				startActivity(aIntent);
			}else {
				showToast(R.string.subject_text_chapter_null);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExamResponse.ExamBean aExamBean = (ExamResponse.ExamBean) mExamAdapter.getItem(position);
		mCoursecode = aExamBean.coursecode;
		
		ChapterRequest aRequest = new ChapterRequest("http://training.portal.example/MobileSubject");
		aRequest.coursecode = mCoursecode;
		DataServer.asyncGetData(aRequest, ChapterResponse.class, basicHandler);	
		
	}

}
