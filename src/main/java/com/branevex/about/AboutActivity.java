/*
 * Shows the about screen: the text of the bundled asset about.doc, trimmed and stripped of
 * carriage returns, in one text view whose font size follows the user's setting when one was made.
 */
package com.branevex.about;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ReadAssetsUtils;

import fxl.mobile.branevex.com.R;

public class AboutActivity extends BaseActivity {
	private TextView mTvContent;
	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_about);
		String content = ReadAssetsUtils.getAssetsDatas(this, "about.doc"); 
		// Uses mTvContent, which only initContentView assigns, so that must run before
		// handleCreate.
		mTvContent.setText(content.trim().replace("\r", "") + "\n");
	}

	@Override
	protected void customOnClick(View v) {
		
	}

	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(R.layout.about_layout, null, false);
		mTvContent = (TextView) mContentView.findViewById(R.id.content_tv);
		if (FXConstants.isSettingTypeEface) { //设置过字体大小
			mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return mContentView;
	}

}
