/*
 * Adapter that shows each answer option as a row with its letter and content. Each new row gets a
 * ViewHolder stored in its tag, so recycled rows skip the view lookups. The font-size setting is
 * read only when a row is inflated.
 */
package com.branevex.favourite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.taxnotes.subject.QuestionOptions;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class FavouriteListAdapter extends BaseAdapter {
	
	private ArrayList<QuestionOptions> mDatas;
	private Context mContext;
	
	/**
	 * Holds the caller's list itself, so changes to that list show after the next data-change
	 * notice.
	 */
	public FavouriteListAdapter(Context aContext,ArrayList<QuestionOptions> aDatas) {
		this.mDatas = aDatas;
		this.mContext = aContext;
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
		ViewHolder mViewHolder  = null;
		// A row is inflated only when no recycled view is passed in. The font size is set only
		// here, so a recycled row keeps the size it was given when it was inflated.
		if(convertView == null) {
			mViewHolder = new ViewHolder ();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.favouritelist_item,null,false);
			mViewHolder.mTvSelect = (TextView) convertView.findViewById(R.id.tv_select);
			mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			if(FXConstants.isSettingTypeEface) {
				mViewHolder.mTvSelect.setTextSize(FXConstants.TYPEFACE_SIZE);
				mViewHolder.mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mViewHolder);
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Text is rebound on every call because a recycled row still shows the option it last
		// held.
		QuestionOptions aQuestionOptions = mDatas.get(position);
		mViewHolder.mTvSelect.setText(aQuestionOptions.CHARAT);
		mViewHolder.mTvContent.setText(aQuestionOptions.OPTION_CONTENT);
		return convertView;
	}
	class ViewHolder {
		TextView mTvSelect;
		TextView mTvContent;
	}
}
