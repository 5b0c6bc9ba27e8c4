/*
 * Shows one bulletin's title and content, which the list screen passes as the "title" and
 * "content" extras. initContentView finds the four text views and applies the global text size
 * when that setting is on. handleCreate then fills the title and content views, so it needs those
 * views to be found first.
 */
package com.branevex.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

public class MessageContentActivity extends BaseActivity {

	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvTitleText;
	private TextView mTvContentText;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.message_text_top_title);

		// A missing extra yields null, which leaves the text view empty.
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		mTvTitle.setText(title);
		mTvContent.setText(content);
	}

	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.message_content, null, false);
		mTvTitle = (TextView) mContentView.findViewById(R.id.title_tv);
		mTvContent = (TextView) mContentView.findViewById(R.id.content_tv);
		// The two label views are only resized here and are never filled.
		mTvTitleText = (TextView) mContentView.findViewById(R.id.title_text);
		mTvContentText = (TextView) mContentView.findViewById(R.id.content_text);
		
		if(FXConstants.isSettingTypeEface){
			mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvTitleText.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContentText.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return mContentView;
	}

	@Override
	protected void customOnClick(View v) {
	}

}
