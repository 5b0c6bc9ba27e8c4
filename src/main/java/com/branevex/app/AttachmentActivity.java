/*
 * Shows the attachment list from the intent's "attachment" extra through AttachmentAdapter and
 * picks the title from the first item's file type.
 */
package com.branevex.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.commons.BaseActivity;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class AttachmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private AttachmentAdapter mAttachmentAdapter;
	private ArrayList<Attachment> mAttachmentDatas;

	@Override
	public void handleCreate() {
		// handleCreate uses mListView, which initContentView assigns, so the content view must
		// exist first. If the extra is missing or empty, no adapter is set and the title is left
		// as it was.
		mAttachmentDatas = (ArrayList<Attachment>) getIntent().getSerializableExtra("attachment");
		if(mAttachmentDatas != null && mAttachmentDatas.size() > 0){
			mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentDatas);
			// The adapter needs the ListView to find on-screen rows when progress or pause
			// messages arrive.
			mAttachmentAdapter.setListView(mListView);
			mListView.setAdapter(mAttachmentAdapter);
			
			// Only the first item's type decides the title, so a mixed list is titled by its first
			// entry. Any type other than doc or video leaves the title unset.
			if("doc".equals(mAttachmentDatas.get(0).fileType)){
				setTitleContent(R.string.index_text_attachment_download);
			}else if("video".equals(mAttachmentDatas.get(0).fileType)){
				setTitleContent(R.string.index_text_attachment_video_download);
			}
		}
	}

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.attachment_download_layout, null, false);
		mListView = (ListView) view.findViewById(R.id.attachment_listview);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void customOnClick(View v) {

	}
}
