/*
 * Lists downloaded videos by name, toggles a delete mode, and plays a tapped video.
 * initContentView inflates the layout and stores mListView, which handleCreate then needs when it
 * loads a name-to-path map from the download folder and binds it to a VideoListAdapter. The map
 * object is shared with the adapter, so entries the adapter deletes are also gone from the lookup
 * in onItemClick.
 */
package com.branevex.myvideo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.download.DownLoadConfig;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.media.MediaManager;
import com.branevex.utils.ReadFileUtils;

import fxl.mobile.branevex.com.R;

import java.util.HashMap;

public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * True means the next title-right tap turns delete mode on.
	 */
	private boolean isEdit = true;
	private VideoListAdapter mVideoListAdapter;
	private HashMap<String, String> mDatas;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_myvideo);
		setTitleRightBackground(R.drawable.btn_edit_selector);
		setTitleRightVisibility(View.VISIBLE);

		mDatas = ReadFileUtils.getMyVideoList(DownLoadConfig.DOWN_VIDEO_PATH);
		mVideoListAdapter = new VideoListAdapter(this, mDatas);
		mListView.setAdapter(mVideoListAdapter);
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.video_list_layout, null, false);
		mListView = (ListView) contentView.findViewById(R.id.myvideo_listview);
		mListView.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {
	}

	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		// The flag is passed before it flips: the first tap sends true (delete icons shown) and
		// stores false, and the next tap sends false and stores true.
		if (isEdit) {
			setTitleRightBackground(R.drawable.btn_finish_selector);
			if (mVideoListAdapter != null)
				mVideoListAdapter.setEdit(isEdit);
			isEdit = false;
		} else {
			setTitleRightBackground(R.drawable.btn_edit_selector);
			if (mVideoListAdapter != null)
				mVideoListAdapter.setEdit(isEdit);
			isEdit = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String fileName = (String) mVideoListAdapter.getItem(position);
		String filePath = mDatas.get(fileName);
		// getInstance is called with this context before the static play call, and its return
		// value is not kept.
		MediaManager.getInstance(this);
		MediaManager.onPlayMp4(filePath);
	}
}
