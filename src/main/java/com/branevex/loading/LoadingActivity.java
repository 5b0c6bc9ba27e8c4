/*
 * Splash screen that shows a loading layout and, three seconds later, opens the home screen if
 * FXAccountManager reports a login, or otherwise the login screen. It finishes itself on both
 * paths so Back does not return to it. Until a fixed cutoff time stored as epoch milliseconds, it
 * swaps in a holiday background.
 */
package com.branevex.loading;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.AbstractActivity;
import com.branevex.home.HomeActivity;
import com.branevex.login.LoginActivity;

import fxl.mobile.branevex.com.R;

public class LoadingActivity extends AbstractActivity {

	// 过年背景显示的截止时间(毫秒，手动设置)
	private String mYearTime = "1393553140391";

	/**
	 * 延迟3秒后跳转
	 */
	@Override
	public void handleCreate() {
		// The delay is posted on basicHandler, so gotoIndex runs on that handler's thread after
		// 3000 ms.
		basicHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gotoIndex();
			}
		}, 3*1000);
	}

	public void gotoIndex() {
		if(FXAccountManager.hasLogin()) {
			Intent gotoHome = new Intent(this, HomeActivity.class);
			startActivity(gotoHome);
			finish();
		} else {
			Intent gotoLogin = new Intent(this, LoginActivity.class);
			startActivity(gotoLogin);
			finish();
		}
	}

	/**
	 * 初始化子类的界面
	 * 
	 */
	@Override
	public View initContentView() {
		// A window feature has to be requested before content is added, so this call comes before
		// the layout is returned.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View contentView = LayoutInflater.from(this).inflate(R.layout.loading_layout, null, false);

		// 当前时间判断
		long currentTime = System.currentTimeMillis();
		// Long.decode reads the decimal string as epoch milliseconds; a non-numeric value would
		// throw NumberFormatException here.
		long aYearTime = Long.decode(mYearTime);
		
		// 当前时间未超过指定时间，显示过年背景
		if (aYearTime >= currentTime) {
			LinearLayout mAdImg = (LinearLayout) contentView.findViewById(R.id.loading_img);
			mAdImg.setBackgroundResource(R.drawable.bg_loading_year);
		}
		return contentView;
	}

	/**
	 * 处理界面发来的事件
	 */
	@Override
	protected void customOnClick(View v) {
	}

}
