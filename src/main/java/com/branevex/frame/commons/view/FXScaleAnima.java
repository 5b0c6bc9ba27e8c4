/*
 * Animates a view's layout height between two values: each frame sets the height to the start plus
 * the change times the interpolated time, so 100 to 300 gives 200 at time 0.5, truncated to an
 * int.
 */
package com.branevex.frame.commons.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FXScaleAnima extends Animation{
	private final float mStartHeight;
	private final float mDeltaHeight;
	private View view;
	public FXScaleAnima(float startHeight, float toHeight,View view) {
		mStartHeight = startHeight;
		mDeltaHeight = toHeight - startHeight;
		this.view = view;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float height = mStartHeight + mDeltaHeight * interpolatedTime;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) height;
		view.setLayoutParams(params);
	}
	
	@Override
	public boolean willChangeBounds() {
		return true;
	}

}
