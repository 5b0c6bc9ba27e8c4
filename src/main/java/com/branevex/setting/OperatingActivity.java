/*
 * Shows a read-only help page whose text comes from the asset file "operating.doc", loaded through
 * ReadAssetsUtils in handleCreate. Its text size follows the global size setting.
 */
package com.branevex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ReadAssetsUtils;

import fxl.mobile.branevex.com.R;

/**
 * 操作介绍界面<br />
 * 
 */
public class OperatingActivity extends BaseActivity {

	// 内容
	private TextView mTvContent;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_operating);
		String content = ReadAssetsUtils.getAssetsDatas(this, "operating.doc");
		// Trims the loaded text and adds a single newline, so the last line does not sit right on
		// the bottom edge.
		mTvContent.setText(content.trim() + "\n");
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.operating_layout, null, false);
		mTvContent = (TextView) contentView.findViewById(R.id.content_tv);
		if (FXConstants.isSettingTypeEface) {
			mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {

	}

}
