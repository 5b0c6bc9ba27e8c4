/*
 * Lists the courses available to the signed-in user. handleCreate sends a GET request whose
 * agentcode is the user id. inflateContentViews puts the returned beans into a CourseAdapter, or
 * shows an error dialog when the list is null or empty. Tapping a row reads that course's
 * coursecode through the adapter and opens CourseVideoActivity with it as the coursecode extra.
 * mCourseAdapter is assigned only after data arrives, so item clicks rely on a successful load.
 */
package com.branevex.course;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class CourseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private CourseAdapter mCourseAdapter;

	@Override
	public void handleCreate() {
		setTitleRightBackground(R.drawable.btn_search);
		setTitleContent(R.string.index_text_course);
		CourseRequest request = new CourseRequest("http://train.example/MobileCourse");
		request.agentcode = FXAccountManager.getUserId();
		DataServer.asyncGetData(request, CourseResponse.class, basicHandler);

	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.course_layout, null, false);
		mListView = (ListView) contentView.findViewById(R.id.course_listview);
		mListView.setOnItemClickListener(this);
		return contentView;
	}

	private ListView mListView;

	@Override
	protected void customOnClick(View v) {
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof CourseResponse) {
			CourseResponse mCourseResponse = (CourseResponse) obj;
			ArrayList<CourseResponse.CourseBean> aDatas = mCourseResponse.course;
			// The null check guards the case where parsing failed before course was set. An empty
			// array is treated as an error here, just like a failed load.
			if (null != aDatas && aDatas.size() > 0) {
				mCourseAdapter = new CourseAdapter(this, aDatas);
				mListView.setAdapter(mCourseAdapter);
			} else {
				showErrorDialog("数据加载出错，请重试.");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The adapter item is cast to CourseBean because the adapter was built on the response's
		// bean list.
		CourseResponse.CourseBean aCourseBean = (CourseResponse.CourseBean) mCourseAdapter.getItem(position);
		Intent aIntent = new Intent(this, CourseVideoActivity.class);
		aIntent.putExtra("coursecode", aCourseBean.coursecode);
		startActivity(aIntent);
	}

}
