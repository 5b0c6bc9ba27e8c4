/*
 * Base for the adapters that show one title per row. A subclass passes its row layout to the
 * constructor and implements getTitle; getView inflates the layout, finds title_tv and writes
 * getTitle of the item at that position into it. getCount and getItem read the held list directly,
 * so any change to the list is only drawn after notifyDataSetChanged.
 */
package com.branevex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 只显示一行标题(title_tv)的列表。Shares the caller's list, so changes by the activity show
 * after notifyDataSetChanged.
 */
public abstract class TitleListAdapter<T> extends BaseAdapter {

	private Context mContext;
	private ArrayList<T> mDatas;
	/**
	 * Row layout resource; it must contain a TextView with id title_tv.
	 */
	private int mLayout;

	public TitleListAdapter(Context aContext, ArrayList<T> aDatas, int aLayout) {
		mContext = aContext;
		mDatas = aDatas;
		mLayout = aLayout;
	}

	/**
	 * 一行显示的标题
	 */
	protected abstract String getTitle(T item);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mTitleName;
		// The TextView is stored as the row's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayout, null, false);
			mTitleName = (TextView) convertView.findViewById(R.id.title_tv);
			// The font size is applied only when a row is first inflated; recycled rows keep the
			// size they were created with.
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mTitleName.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mTitleName);
		} else {
			mTitleName = (TextView) convertView.getTag();
		}
		mTitleName.setText(getTitle(mDatas.get(position)));
		return convertView;
	}
}
