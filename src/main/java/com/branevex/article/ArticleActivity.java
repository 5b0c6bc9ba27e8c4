/*
 * Shows a fixed text read from the bundled asset article.doc, with the configured font size
 * applied when enabled. handleCreate fills mTvContent, which initContentView creates, and trims
 * the text before adding one trailing newline.
 */
package com.branevex.article;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ReadAssetsUtils;

import fxl.mobile.branevex.com.R;

/**
 * 专家语类
 */
public class ArticleActivity extends BaseActivity {

	private TextView mTvContent;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_article);
		String content = ReadAssetsUtils.getAssetsDatas(this, "article.doc");
		mTvContent.setText(content.trim() + "\n");
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.article_layout, null, false);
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
