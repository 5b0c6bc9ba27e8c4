/*
 * Renders rule or entry items in one row layout, choosing fields by each item's class. Rules fill
 * title, promulgated and publisheddate and show the release block, while entries fill only the
 * title and hide it. The list shown is whatever reference the constructor or setRuleDatas last
 * gave.
 */
package com.branevex.rule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class RuleAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Typed with a wildcard so either item list fits, and getView tells the items apart by
	 * instanceof.
	 */
	private ArrayList<?> mDatas;

	public RuleAdapter(Context aContext, ArrayList<?> aDatas) {
		mDatas = aDatas;
		mInflater = LayoutInflater.from(aContext);
	}
	
	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged, as RuleActivity does
	 * after each swap.
	 */
	public void setRuleDatas(ArrayList<?> aDatas) {
		mDatas= aDatas;
	}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are recycled through the holder tag, so the text size is set once per new view.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rule_list_item, null, false);
			mViewHolder.mWVContent = (WebView) convertView.findViewById(R.id.wv_content);
			mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.tv_releaseTime);
			mViewHolder.mRelease = (TextView) convertView
					.findViewById(R.id.tv_release);
			mViewHolder.mRlRelease = (RelativeLayout) convertView.findViewById(R.id.rl_release);
			if (FXConstants.isSettingTypeEface) {
				mViewHolder.mTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
				mViewHolder.mTime.setTextSize(FXConstants.TYPEFACE_SIZE);
				mViewHolder.mRelease.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may have shown the other type, so each branch sets the release block's
		// visibility itself.
		Object obj = mDatas.get(position);
		if (obj instanceof RuleNewResponse.RuleNewData) {
			RuleNewResponse.RuleNewData aData = (RuleNewResponse.RuleNewData) obj;
			mViewHolder.mTitle.setText(aData.title.trim());
			mViewHolder.mRelease.setText(aData.promulgated);
			mViewHolder.mTime.setText(aData.publisheddate);
			mViewHolder.mRlRelease.setVisibility(View.VISIBLE);
		} else if (obj instanceof EntryNewResponse.EntryNewData) {
			EntryNewResponse.EntryNewData aData = (EntryNewResponse.EntryNewData) obj;
			mViewHolder.mTitle.setText(aData.title.trim());
			mViewHolder.mRlRelease.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		WebView mWVContent;//内容
		TextView mTitle;//标题
		TextView mTime;//发布时间
		TextView mRelease;//发文号
		RelativeLayout mRlRelease;//发文号布局容器
	}

}
