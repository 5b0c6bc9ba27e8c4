/*
 * Extends ViewPager only to log down and move events in the intercept check before handing each
 * event to ViewPager's own interception logic.
 */
package com.branevex.frame.commons.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.branevex.frame.commons.utils.LogUtils;

public class FXViewPager extends ViewPager {

	public FXViewPager(Context context) {
		super(context);
	}

	public FXViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean res = true;
		// Every branch leaves res true, so the intercept decision always comes from ViewPager
		// itself.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.log("MotionEvent.ACTION_DOWN");
			res = true;
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtils.log("MotionEvent.ACTION_MOVE");
			break;
		default:
			break;
		}
		LogUtils.log("res = " + res);
		if(res){
		   res = super.onInterceptTouchEvent(ev);
		}
		return res;
	}
}
