/*
 * Lays out every adapter row at once as children of this LinearLayout instead of recycling them.
 * setAdapter stores the adapter and rebuilds all children, so later data changes show only after
 * another setAdapter or bindLinearLayout call.
 */
package com.branevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.branevex.taxnotes.subject.QuestionOptions;

public class ScrollViewForListView extends LinearLayout {

	private BaseAdapter mAdapter;
	private View.OnClickListener mOnClickListener = null;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Context mContext;
	private QuestionOptions mQuestionOptions;

	public ScrollViewForListView(Context aContext) {
		super(aContext);
		mContext = aContext;

	}

	public ScrollViewForListView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		mContext = aContext;
	}

	// 创建ListView的Item视图
	public void bindLinearLayout() {
		removeAllViews();
		// Needs an adapter set first; with none, mAdapter is null and this throws.
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The cast requires every item to be a QuestionOptions. After the loop the field holds
			// the last item.
			mQuestionOptions = (QuestionOptions) mAdapter.getItem(i);// item数据
			// BaseAdapter's default getDropDownView calls getView. With a null convertView, each
			// row is inflated anew, one per item.
			View v = mAdapter.getDropDownView(i, null, null);// 生成ListView的item视图
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Existing children were removed above, so a further setAdapter call shows the rows once.
			addView(v, i);// 添加item视图
		}
	}

	public void setContext(Context aContext) {
		this.mContext = aContext;
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(BaseAdapter mAdapter) {
		this.mAdapter = mAdapter;
		// Replacing the adapter discards every existing row. With N items, N fresh child views are
		// built here.
		bindLinearLayout();
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	@Override
	public void setOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
