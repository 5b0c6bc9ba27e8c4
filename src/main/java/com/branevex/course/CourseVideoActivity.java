/*
 * Lists the videos of one course and plays the chosen one. handleCreate sends a GET request
 * carrying the user id and the coursecode passed by CourseActivity. inflateContentViews shows the
 * returned SparseArray through CourseVideoAdapter2, which also receives the ListView. A tap checks
 * the network and then hands the video URL to MediaManager.
 */
package com.branevex.course;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.NetUtils;
import com.branevex.media.MediaManager;
import com.branevex.utils.NetTypeUtils;

import fxl.mobile.branevex.com.R;

/**
 * 课程
 *
 */
public class CourseVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;

	private CourseVideoAdapter2 adapter;

	@Override
	public void handleCreate() {
		setTitleRightBackground(R.drawable.btn_search);
		setTitleContent(R.string.course_text_list);
		CourseVideoRequest request = new CourseVideoRequest("http://train.example/MobileCourse");
		request.agentcode = FXAccountManager.getUserId();
		// This is null if the activity was started without the coursecode extra.
		request.coursecode = getIntent().getStringExtra("coursecode");
		DataServer.asyncGetData(request, CourseVideoResponse.class, basicHandler);

	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.course_layout, null, false);
		mListView = (ListView) contentView.findViewById(R.id.course_listview);
		mListView.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof CourseVideoResponse) {
			CourseVideoResponse aCourseVideoResponse = (CourseVideoResponse) obj;
			SparseArray<CourseVideoResponse.CourseVideoBean> aDatas = aCourseVideoResponse.courseVideo;
			// Unlike CourseActivity, an empty or missing result shows no error; the list just
			// stays without an adapter.
			if (null != aDatas && aDatas.size() > 0) {
				adapter = new CourseVideoAdapter2(this, aDatas);
				adapter.setListView(mListView);
				mListView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		CourseVideoResponse.CourseVideoBean item = (CourseVideoResponse.CourseVideoBean) adapter.getItem(position);
		// The item's chaptername field is what gets passed on as the playback URL.
		String videoUrl = item.chaptername;
		// Same gate as NewsDetailActivity: a connection is required, and mobile data is allowed
		// only when FXAccountManager.getWifiOf3G() is true; otherwise a toast explains why nothing
		// plays.
		if (NetUtils.isNetConnected(getApplicationContext())) {
			if (FXAccountManager.getWifiOf3G()) {
				playVideo(videoUrl);
			} else {
				if (NetTypeUtils.isWifi(this)) {
					playVideo(videoUrl);
				} else {
					showToast(R.string.content_type_text_is23g_not);
				}
			}
		} else {
			showToast(R.string.content_type_text_isnet_not);
		}
	}
	
	private void playVideo(String url) {
		// getInstance is called with this activity before the static onPlay receives the URL.
		MediaManager.getInstance(this);
		MediaManager.onPlay(url);
	}

}
