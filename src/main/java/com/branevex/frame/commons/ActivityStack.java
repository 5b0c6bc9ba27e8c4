/*
 * Process-wide singleton list of open activities. AbstractActivity adds to it on create and
 * removes from it on destroy, so popAllActivity can finish every open screen.
 */
package com.branevex.frame.commons;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开中的界面，退出程序时全部关闭
 */
public class ActivityStack {

	private static final ActivityStack mInstance = new ActivityStack();

	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return mInstance;
	}

	public void pushActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void popActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void popAllActivity() {
		// Loops over a copy, so the loop is unaffected if the list changes while screens finish.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}
}
