package com.branevex.frame.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部加载更多的ListView；不加头尾视图，点击位置即适配器中的位置
 */
public class FXListView extends ListView implements AbsListView.OnScrollListener {

	public interface LFListViewCallback {
		/** 在顶部下拉，需要刷新 */
		void onRefresh(View v);

		/** 到了底部，需要更多数据 */
		void more(View v);

		void toDown(View v);

		void toUp(View v);
	}

	private static final int PULL_DISTANCE = 60;// 下拉多少dp后刷新

	private LFListViewCallback mCallback;
	private boolean mPullRefreshEnable;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	/** 上一次加载更多时的条目数，条目数变了才再加载 */
	private int mLoadedCount = -1;
	/** 上一次滚动时最后一行是否可见；刚滑到底部也再加载(换了一组数据，条目数可能和上次一样) */
	private boolean mAtEnd;
	private float mDownY = -1;

	public FXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setCallback(LFListViewCallback callback) {
		mCallback = callback;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	private boolean atTop() {
		// True when the first row is shown and its top is not above the padding, or when there are
		// no rows.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dy = ev.getRawY() - mDownY;
			// A release without a recorded down, where mDownY is -1, triggers nothing.
			if (mDownY >= 0 && mCallback != null) {
				if (dy > 0) {
					mCallback.toDown(this);
				} else if (dy < 0) {
					mCallback.toUp(this);
				}
				// The distance is 60 dp in pixels: at density 2.0 the drag must exceed 120 px.
				if (mPullRefreshEnable && !mRefreshing && atTop()
						&& dy > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
					mRefreshing = true;
					// Resetting the count lets the next scroll to the end load again, even if the
					// refreshed list has the same size.
					mLoadedCount = -1;
					mCallback.onRefresh(this);
				}
			}
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with rows 10 to 19 visible out of 20, 10 + 10 >= 20, so the end is reached.
		boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mPullLoadEnable && !mLoading && !mRefreshing && mCallback != null && atEnd
				&& (!mAtEnd || totalItemCount != mLoadedCount)) {
			mLoading = true;
			mLoadedCount = totalItemCount;
			mCallback.more(this);
		}
		// Updated on every scroll, so leaving the end and coming back counts as a new arrival.
		mAtEnd = atEnd;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
