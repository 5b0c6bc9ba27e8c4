/*
 * Draws a title and then each history string as a padded rectangle, flowing blocks left to right
 * and starting a new row when one would overrun the view width. onDraw rebuilds the list of block
 * rectangles on each pass, and that list drives both touch hit-testing and the wrap-content height
 * in onMeasure, so the view settles over a draw, a relayout and a second draw. A press fills the
 * touched block; releasing inside it sends its rectangle and text to the listener, which must be
 * set before any block is tapped since it is called without a null check.
 */
package com.branevex.frame.commons.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.branevex.frame.commons.utils.LogUtils;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class HistoryView extends View {
	private Context mContext;
	private Paint mPaint;
	private LinkedList<CustomPath> mCustomPath = new LinkedList<HistoryView.CustomPath>();

	private boolean IsClickAble = false;
	private float mXpoint, mYpoint;
	private Rect mClickRect;// 点击区域的块大小

	private ArrayList<String> mHistoryItems = new ArrayList<String>();

	private int mPadding = 20;
	private int mStrokeWidth = 2;

	private float mTextSize = 30;
	private int mBlockColor = 0xFFCACACA;
	private int mTitleColor = 0xFF8C8C8C;
	private int mBlockHeight = 0;

	private int width;
	private int height;
	private int mHeightMode;
	private String mCurrentContent;
	private HistoryClickListener mHistoryClickListener;

	public HistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCustomPath.clear();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HistoryView);
		// 属性索引依次为: 块颜色, 标题颜色, 字体大小, 内边距, 线宽
		mBlockColor = a.getColor(R.styleable.HistoryView_textColor, 0xFFCACACA);
		mTitleColor = a.getColor(R.styleable.HistoryView_titleColor, 0xFF8C8C8C);
		mTextSize = a.getDimension(R.styleable.HistoryView_textSize, 30);
		mPadding = (int) a.getDimension(R.styleable.HistoryView_padding, 20);
		mStrokeWidth = (int) a.getDimension(R.styleable.HistoryView_strokeWidth, 2);
		LogUtils.log("qiang", mTextSize + "//" + mPadding + "//" + mStrokeWidth);

		InitPaint();
		a.recycle();
	}

	private void InitPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 字体大小
		mPaint.setTextSize(mTextSize);
	}

	/**
	 * 设置数据ArrayList<String>
	 **/
	public void setData(ArrayList<String> items) {
		// Copies the items into the view's own list; no redraw or relayout is requested here, so
		// the caller must trigger one to show them.
		mHistoryItems.clear();
		mHistoryItems.addAll(items);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken only from an exact spec; under any other mode the last stored width,
		// initially 0, is reported.
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(widthMeasureSpec)) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (MeasureSpec.EXACTLY == mHeightMode) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		if (MeasureSpec.AT_MOST == mHeightMode) {
			// Block rects are computed in onDraw, so a measure that runs before the first draw
			// takes the whole height offered, and onDraw asks for a new layout that fits them.
			if (mCustomPath.size() != 0) {
				// With a last block bottom of 180 and padding 20, the measured height is 200.
				height = (mCustomPath.getLast().mRect.bottom) + mPadding;
			} else {
				height = MeasureSpec.getSize(heightMeasureSpec);
			}
		}
		LogUtils.log("qiang", "onMeasure---------------------/" + width + "/" + height);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtils.log("qiang", "onDraw---------------------");
		if (mHistoryItems.size() == 0) {
			return;
		}
		// 背景色
		canvas.drawColor(0xFFF6F6F6);
		// top and left
		int top = mPadding, left = mPadding;
		String currStr = null;
		Rect bounds = new Rect();
		Rect last = new Rect();
		mPaint.setColor(mTitleColor);
		mPaint.setStyle(Paint.Style.FILL);
		// The title is drawn at 1.17 times the item text size, for example 35.1 for a text size of
		// 30.
		mPaint.setTextSize((float) (mTextSize * 1.17));
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		currStr = mContext.getString(R.string.search_near);
		mPaint.getTextBounds(currStr, 0, currStr.length(), bounds);
		// Title 附近搜索
		drawTitle(currStr, canvas, left, (int) (top - fontMetrics.ascent) - mPadding / 2, mPaint);
		// Blocks start one padding below the title's text bounds.
		top = top + bounds.height() + mPadding;

		// 清理数据 将当前的内容重新加载
		mCustomPath.clear();
		mPaint.setTextSize(mTextSize);
		fontMetrics = mPaint.getFontMetrics();
		for (int i = 0; i < mHistoryItems.size(); i++) {
			// 矩形块的实体类
			CustomPath customPath = new CustomPath();
			// 记录历史内容
			currStr = mHistoryItems.get(i);
			// 获取边界
			mPaint.getTextBounds(currStr, 0, currStr.length(), bounds);
			mPaint.setColor(mBlockColor);
			// click judge
			if (IsClickAble && mCurrentContent != null && mCurrentContent.equals(currStr)) {
				mPaint.setStyle(Paint.Style.FILL);

			} else {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setAlpha(0xFF);
			}
			mPaint.setStrokeWidth(mStrokeWidth);
			// 更新高度
			if (i == 0) {
				// Only the first item's text height is used, so every block in the view gets the
				// same height.
				mBlockHeight = bounds.height();
			}

			// 当前矩形块的属性更新算法
			Rect newRect = new Rect();
			newRect.left = left;
			newRect.top = top;
			// A block is its text plus one padding on each side: text 100 wide with padding 20
			// gives a block 140 wide and the text height plus 40 tall.
			newRect.right = newRect.left + bounds.width() + mPadding * 2;
			newRect.bottom = newRect.top + mBlockHeight + mPadding * 2;
			customPath.mRect = newRect;
			customPath.mContent = currStr;
			customPath.toString();
			mCustomPath.add(i, customPath);

			// If the block plus a trailing padding passes the view width, it moves to a new row
			// starting at the left padding, one padding below the current row.
			if (mCustomPath.getLast().mRect.right + mPadding > getWidth()) {
				left = mPadding;
				top = mCustomPath.getLast().mRect.bottom + mPadding;
				newRect.left = left;
				newRect.top = newRect.bottom + mPadding;
				newRect.right = newRect.left + bounds.width() + mPadding * 2;
				newRect.bottom = newRect.top + mBlockHeight + mPadding * 2;
				customPath.mRect = newRect;
			}

			// 绘制矩形块
			canvas.drawRect(newRect, mPaint);
			mPaint.setColor(0xFF474747);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			// 绘制文字
			canvas.drawText(currStr, newRect.left + (newRect.right - newRect.left - bounds.width()) / 2 - mStrokeWidth, top + mPadding - fontMetrics.ascent - mStrokeWidth * 2, mPaint);
			// The next block starts half a padding to the right, so a block ending at 160 with
			// padding 20 puts the next at 170.
			left = newRect.right + mPadding / 2;
		}
		// Under a wrap-content height, a mismatch between the measured height and the last block's
		// bottom plus padding triggers a new measure, which then uses these rectangles; once they
		// agree no further layout is requested.
		if (MeasureSpec.AT_MOST == mHeightMode && height != mCustomPath.getLast().mRect.bottom + mPadding) {
			requestLayout();
		}
	}

	private void drawTitle(String currStr, Canvas canvas, int left, int top, Paint paint) {
		canvas.drawText(currStr, left, top, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX(), y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mXpoint = event.getX();
			mYpoint = event.getY();
			// Only the first block containing the touch point is pressed.
			for (CustomPath customPath : mCustomPath) {
				if (customPath.mRect.contains((int) mXpoint, (int) mYpoint)) {
					IsClickAble = true;
					Log.e("qiang", "ACTION_DOWN");
					mCurrentContent = customPath.mContent;
					mClickRect = customPath.mRect;
					invalidate();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging outside the pressed block cancels the press, so a later release there
			// reports nothing.
			if (mClickRect != null && !mClickRect.contains((int) x, (int) y)) {
				Log.e("qiang", "ACTION_MOVE");
				IsClickAble = false;
				mClickRect = null;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			IsClickAble = false;
			Log.e("qiang", "ACTION_UP");
			if (mClickRect != null && mClickRect.contains((int) x, (int) y)) {
				Log.e("qiang", "ACTION_UP[X:" + x + ", " + y + "]");
				Log.e("qiang", "ACTION_UP/" + mCurrentContent + "/[" + mClickRect.left + ", " + mClickRect.top + ", " + mClickRect.right + ", " + mClickRect.bottom + "]");
				mHistoryClickListener.onClick(mClickRect, mCurrentContent);
			}
			invalidate();
			break;
		default:
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	/**
	 * Pairs one block's rectangle with its text; the list of these is rebuilt in each onDraw.
	 */
	private class CustomPath {
		public Rect mRect;
		public String mContent;
	}

	public interface HistoryClickListener {
		public void onClick(Rect clickRect, String content);
	}

	public void setHistoryClickListener(HistoryClickListener mHistoryClickListener) {
		this.mHistoryClickListener = mHistoryClickListener;
	}
}
