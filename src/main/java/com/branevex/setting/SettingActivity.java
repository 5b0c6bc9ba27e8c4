/*
 * Main settings screen: picks one of three text sizes, turns a Wi-Fi-only switch on or off, and
 * opens the feedback, article and help screens. The chosen size goes into the static
 * FXConstants.TYPEFACE_SIZE and isSettingTypeEface, which other screens read when they build their
 * views; only this screen's labels are resized at once. The Wi-Fi switch is loaded from
 * FXAccountManager when the view is built and written back only when the user leaves by the
 * title's left button or the back key.
 */
package com.branevex.setting;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.article.ArticleActivity;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.view.FXSlipView;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

/**
 * 设置界面<br />
 * 
 */
public class SettingActivity extends BaseActivity {

	/**
	 * handleCreate matches the stored size against these three values; any other number leaves all
	 * three size buttons unhighlighted.
	 */
	private final int TYPEFACE_SIZE_SMALL = 15;// 字体大小-小
	private final int TYPEFACE_SIZE_BIG = 25;// 字体大小-大
	private final int TYPEFACE_SIZE_MID = 20;// 字体大小-中

	private FXSlipView mSlipWifi3G;// 仅在Wifi的开关按钮
	private TextView mTvSmall;// 字体-小
	private TextView mTvBig;// 字体-大
	private TextView mTvMid;// 字体-中
	private TextView mTvFont;// 字体
	private TextView mTv3GOrWifi;// 仅在Wifi
	private TextView mTvFeedback;// 意见反馈
	private TextView mTvArticle;// 文章
	private TextView mTvOperating;// 操作介绍

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_setting);
		// For example, a stored size of 20 matches only TYPEFACE_SIZE_MID, so only the middle
		// button gets its pressed background.
		int contentSize = FXConstants.TYPEFACE_SIZE;
		if (TYPEFACE_SIZE_SMALL == contentSize) {
			mTvSmall.setBackgroundResource(R.drawable.bg_typeface_xiao_pressed);
			mTvBig.setBackgroundResource(R.drawable.bg_typeface_da);
			mTvMid.setBackgroundResource(R.drawable.bg_typeface_zhong);
		} else if (TYPEFACE_SIZE_BIG == contentSize) {
			mTvSmall.setBackgroundResource(R.drawable.bg_typeface_xiao);
			mTvBig.setBackgroundResource(R.drawable.bg_typeface_da_pressed);
			mTvMid.setBackgroundResource(R.drawable.bg_typeface_zhong);
		} else if (TYPEFACE_SIZE_MID == contentSize) {
			mTvSmall.setBackgroundResource(R.drawable.bg_typeface_xiao);
			mTvBig.setBackgroundResource(R.drawable.bg_typeface_da);
			mTvMid.setBackgroundResource(R.drawable.bg_typeface_zhong_pressed);
		}
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.setting_layout, null, false);

		// 是否在wifi下的操作
		mSlipWifi3G = (FXSlipView) contentView.findViewById(R.id.wifiOr3G);
		// 意见反馈
		contentView.findViewById(R.id.rlFeedback).setOnClickListener(this);
		// 文章
		contentView.findViewById(R.id.rlArticle).setOnClickListener(this);
		// 操作介绍
		contentView.findViewById(R.id.rlOperating).setOnClickListener(this);

		// 字体大小选择
		mTvSmall = (TextView) contentView.findViewById(R.id.tv_small);
		mTvBig = (TextView) contentView.findViewById(R.id.tv_big);
		mTvMid = (TextView) contentView.findViewById(R.id.tv_mid);
		mTvFont = (TextView) contentView.findViewById(R.id.font_tv);
		mTv3GOrWifi = (TextView) contentView.findViewById(R.id.wifi_tv);
		mTvFeedback = (TextView) contentView.findViewById(R.id.feedback_tv);
		mTvArticle = (TextView) contentView.findViewById(R.id.article_tv);
		mTvOperating = (TextView) contentView.findViewById(R.id.operating_tv);

		// Resizes this screen's labels to the stored size before the first draw.
		settingTypefaceSize();

		mTvSmall.setOnClickListener(this);
		mTvBig.setOnClickListener(this);
		mTvMid.setOnClickListener(this);

		// Only the false case is passed to the switch; when the stored flag is true, the switch
		// keeps its initial state.
		boolean wifi3GStatus = FXAccountManager.getWifiOf3G();
		if (!wifi3GStatus) {
			mSlipWifi3G.setRememberStatus(false);
		}

		return contentView;
	}

	/**
	 * Does nothing until a size has been picked, so the labels keep their layout sizes until then.
	 */
	private void settingTypefaceSize() {
		if (FXConstants.isSettingTypeEface) {
			mTvFont.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTv3GOrWifi.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvFeedback.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvArticle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvOperating.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
	}

	@Override
	protected void onClickTitleLeft(View v) {
		super.onClickTitleLeft(v);
		settingWifi3G();
	}

	/**
	 * Stores "wifi3G" when the switch is on and "" when it is off; this is the only place the
	 * switch state is saved.
	 */
	private void settingWifi3G() {
		boolean wifi3GStatus = mSlipWifi3G.getRememberStatus();
		if (wifi3GStatus) {
			FXAccountManager.setWifiOf3G("wifi3G");
		} else {
			FXAccountManager.setWifiOf3G("");
		}
	}

	@Override
	protected void customOnClick(View v) {

		switch (v.getId()) {

		// Setting isSettingTypeEface turns on the resizing used by every screen, and
		// settingTypefaceSize updates this screen's labels right away.
		case R.id.tv_big:
			FXConstants.isSettingTypeEface = true;
			FXConstants.TYPEFACE_SIZE = TYPEFACE_SIZE_BIG;
			mTvSmall.setBackgroundResource(R.drawable.bg_typeface_xiao);
			mTvBig.setBackgroundResource(R.drawable.bg_typeface_da_pressed);
			mTvMid.setBackgroundResource(R.drawable.bg_typeface_zhong);
			settingTypefaceSize();
			break;
		case R.id.tv_mid:
			FXConstants.isSettingTypeEface = true;
			FXConstants.TYPEFACE_SIZE = TYPEFACE_SIZE_MID;
			mTvSmall.setBackgroundResource(R.drawable.bg_typeface_xiao);
			mTvBig.setBackgroundResource(R.drawable.bg_typeface_da);
			mTvMid.setBackgroundResource(R.drawable.bg_typeface_zhong_pressed);
			settingTypefaceSize();
			break;
		case R.id.tv_small:
			FXConstants.isSettingTypeEface = true;
			FXConstants.TYPEFACE_SIZE = TYPEFACE_SIZE_SMALL;
			mTvSmall.setBackgroundResource(R.drawable.bg_typeface_xiao_pressed);
			mTvBig.setBackgroundResource(R.drawable.bg_typeface_da);
			mTvMid.setBackgroundResource(R.drawable.bg_typeface_zhong);
			settingTypefaceSize();
			break;
		// The three row clicks only open other screens; nothing is saved here.
		case R.id.rlFeedback:
			onStartActivity(FeedbackActivity.class);
			break;
		case R.id.rlArticle:
			onStartActivity(ArticleActivity.class);
			break;
		case R.id.rlOperating:
			onStartActivity(OperatingActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键: 保存网络设置后关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The Wi-Fi setting is saved before finishing, and returning true consumes the key so
			// the default back handling does not also run.
			settingWifi3G();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
