/*
 * Minimal View subclass with only a context constructor and no drawing of its own.
 */
package com.branevex.frame.commons.view;

import android.content.Context;
import android.view.View;

/**
 * 滚轮控件，监听接口中用到的类型
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
