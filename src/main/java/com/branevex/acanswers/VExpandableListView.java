package com.branevex.acanswers;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * 功能描述:扩展的可伸缩列表视图
 * 类型: 组件
 */

public class VExpandableListView<GT, CT> extends ExpandableListView {
	/** * 是否开启默认全开效果 */
	private boolean mExpand = true;
	private VExpandAdapter<GT, CT> mAdapter;
	private OnChildClickListener onChildClickListener;

	/**
	 * 构造方法
	 * @param context
	 * @param adapter
	 * @param onGroupClickListener
	 * @param onChildClickListener
	 * @param mExpand  参数mExpand是否全部打开true:全部打开;false关闭状态
	 */
	public VExpandableListView(Context context,
			VExpandAdapter<GT, CT> adapter,
			OnGroupClickListener onGroupClickListener,
			OnChildClickListener onChildClickListener, boolean mExpand) {
		super(context);
		this.mAdapter = adapter;
		
		
		 this.mExpand = mExpand;
		// The adapter must be set before expandAll, which counts groups through it.
		setAdapter(adapter);
		setOnGroupClickListener(onGroupClickListener);
		setOnChildClickListener(onChildClickListener);
		// mExpand is read only here. Changing it later with setExpand does not expand or collapse
		// anything.
		if (mExpand) {
			expandAll();
		}
	}

	/**
	 * * 关闭全部分组
	 */
	void collapseAll() {
		// This uses the adapter's current group count, so call it again after the data changes.
		int groupCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			collapseGroup(i);
		}
	}

	/**
	 * * 展开全部分组
	 */
	void expandAll() {
		int groupCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expandGroup(i);
		}
	}
	
	/**
	 * @return the mExpand
	 */
	public boolean isExpand() {
		return mExpand;
	}
	/**
	 * @param expand the mExpand to set
	 */
	public void setExpand(boolean expand) {
		this.mExpand = expand;
	}

}
