/*
 * A WebView that reports whether its content can scroll horizontally in a direction, and nudges
 * its vertical scroll on each touch-down before normal handling.
 */
package com.branevex.frame.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebView4Fragment extends WebView {

    public WebView4Fragment(Context context) {
        super(context);
    }

    public WebView4Fragment(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

	public boolean canScrollHor(int direction) {

        final int offset =computeHorizontalScrollOffset();

        // range is how far the content can scroll beyond the visible width, 0 when it fits. A
        // negative direction checks left, otherwise right, where with range 500 an offset of 499
        // already counts as the edge.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();

        if (range == 0)

            return false;

        if (direction < 0) {

            return offset > 0;

        } else {

            return offset <range-1;

        }
    }

    @Override

    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // 按下时上下微移一次再复位滚动位置
            int temp_ScrollY=getScrollY();

            scrollTo(getScrollX(),getScrollY()+1);

            scrollTo(getScrollX(),temp_ScrollY);

    }

        return super.onTouchEvent(event);


   }

}
