/*
 * Binds each thread in the list shared with BBSListActivity to a row showing its title, author and
 * time, and reuses recycled rows through a ViewHolder stored as the row's tag. The adapter keeps
 * no copy, so its count and items follow the activity's mDatas directly.
 */
package com.branevex.acanswers.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.acanswers.bbs.BBSListResponse.BBSListData;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * BBSListAdapter
 */
public class BBSListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BBSListData> mDatas;

	public BBSListAdapter(Context aContext, ArrayList<BBSListData> aDatas) {
		mContext = aContext;
		mDatas = aDatas;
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
		// The position doubles as the id, so an id names a slot in the list, not a thread.
		return position;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {

		ViewHolder mHolder = null;

		// Only a freshly inflated row looks up its views and applies the global text size; a
		// recycled row keeps that setting and gets its holder back from the tag.
		if (aConvertView == null) {

			mHolder = new ViewHolder();

			aConvertView = LayoutInflater.from(mContext).inflate(R.layout.bbslist_list_item, null, false);

			mHolder.mTvTitle = ((TextView) aConvertView.findViewById(R.id.bbs_title_tv));
			mHolder.mAuthor = ((TextView) aConvertView.findViewById(R.id.author_tv));
			mHolder.mBBSTime = ((TextView) aConvertView.findViewById(R.id.bbs_time_tv));

			if (FXConstants.isSettingTypeEface) {
				mHolder.mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
				mHolder.mAuthor.setTextSize(FXConstants.TYPEFACE_SIZE);
				mHolder.mBBSTime.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			
			aConvertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) aConvertView.getTag();
		}

		// Every call sets all three texts, so a recycled row shows nothing left over from its
		// previous position.
		BBSListData beans = mDatas.get(aPosition);

		mHolder.mTvTitle.setText(beans.title);
		mHolder.mAuthor.setText(beans.author);
		mHolder.mBBSTime.setText(beans.addtime);
		
		return aConvertView;

	}

	public class ViewHolder {

		TextView mTvTitle;
		TextView mAuthor;
		TextView mBBSTime;
	}

}
