/*
 * Home screen that shows only the left menu fragment in a window without a title bar. It checks
 * for an app update when created, and refreshes the menu's unread counts and text size each time
 * it resumes.
 */
package com.branevex.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.branevex.frame.commons.AbstractActivity;
import com.branevex.frame.commons.update.UpdateAppManager;
import com.branevex.home.sildemenu.LeftFragment;

import fxl.mobile.branevex.com.R;

/**
 * 首页：只显示左侧菜单LeftFragment，菜单自带用户名和设置按钮，所以不用BaseActivity的标题栏
 */
public class HomeActivity extends AbstractActivity {

	@Override
	public View initContentView() {
		// requestWindowFeature must run before content is added. initContentView runs before
		// setContentView, so this call is in time.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return LayoutInflater.from(this).inflate(R.layout.home_layout, null, false);
	}

	/**
	 * After a recreation the fragment manager has already restored the menu, so it is added only
	 * once.
	 */
	@Override
	public void handleCreate() {
		if (getSupportFragmentManager().findFragmentById(R.id.left_frame) == null) {
			// replace instead of add, so any fragment already in left_frame is swapped out, not
			// stacked.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.left_frame, new LeftFragment()).commit();
		}
		UpdateAppManager.checkUpdate(this, false);
	}

	/**
	 * 返回首页时刷新未读数和字体大小
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so counts changed on other screens show when returning here.
		LeftFragment.notifyDataFromLeft();
		LeftFragment.setUserTextSize();
	}

	@Override
	protected void customOnClick(View v) {
	}

}
