/*
 * Lists the downloaded documents found under the download folder and opens a tapped one in the
 * detail screen. ReadFileUtils supplies a map from file name to path. That same map is handed to
 * FileListAdapter, so deletions made there also drop entries from the map used here. The title-bar
 * button toggles the adapter between browsing and delete mode.
 */
package com.branevex.myfile;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.download.DownLoadConfig;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.ReadFileUtils;

import fxl.mobile.branevex.com.R;

import java.util.HashMap;

public class FileListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private FileListAdapter mFileListAdapter;
	
	private HashMap<String, String> mDatas;
	/**
	 * True means the next title-bar tap enters edit mode.
	 */
	private boolean isEdit = true;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_myfile);
		setTitleRightBackground(R.drawable.btn_edit_selector);
		setTitleRightVisibility(View.VISIBLE);
		
		mDatas = ReadFileUtils.getMyFileList(DownLoadConfig.DOWN_FILE_DOC_PATH);
		mFileListAdapter = new FileListAdapter(this, mDatas);
		mListView.setAdapter(mFileListAdapter);
	} 

	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.file_list_layout, null, false);
		mListView = (ListView) mContentView.findViewById(R.id.myfile_listview);
		mListView.setOnItemClickListener(this);
		return mContentView;
	}

	@Override
	protected void customOnClick(View v) { 
	}
	
	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		// The current value is passed before it is flipped: the first tap sends true, which shows
		// the delete icons, and sets isEdit to false so the next tap sends false.
		if (isEdit) {
			setTitleRightBackground(R.drawable.btn_finish_selector);
			
			if(mFileListAdapter != null){
				mFileListAdapter.setEdit(isEdit);
			}
			isEdit = false;
		} else {
			setTitleRightBackground(R.drawable.btn_edit_selector);
			
			if(mFileListAdapter != null){
				mFileListAdapter.setEdit(isEdit);
			}
			isEdit = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String fileName = (String)mFileListAdapter.getItem(position);
		// The position maps to a name through the adapter's key list, and the name maps to a path
		// through the map.
		String filePath = mDatas.get(fileName);
		
		Intent aIntent = new Intent(this, FileDetailActivity.class);
		aIntent.putExtra("fileName", fileName);
		aIntent.putExtra("filePath", filePath);
		startActivity(aIntent);
	}
}
