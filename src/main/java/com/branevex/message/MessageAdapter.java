/*
 * Adapter for the notice list. Each MessageData becomes a row with its title and release time, and
 * the title is bold when isUnread equals 1. Row views are inflated once, cached in a ViewHolder on
 * the tag, and refilled for each position.
 */
package com.branevex.message;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.message.MessageResponse.MessageData;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 通知列表，未读的标题加粗
 */
public class MessageAdapter extends BaseAdapter {

	/** 未读 **/
	private final int isUnread = 1;

	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes show after notifyDataSetChanged.
	 */
	private ArrayList<MessageData> mDatas;

	public MessageAdapter(Context aContext, ArrayList<MessageData> aDatas) {
		mContext = aContext;
		mDatas = aDatas;
	}

	@Override
	public int getCount() {
		// Fails on a null list, so the caller must pass a non-null list.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions, not items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null, false);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.title_tv);
			mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_release_time);
			// Font size applies only when a row is inflated; a row built before the setting
			// changed keeps its old size when recycled.
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mHolder.mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
				mHolder.mTvTime.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		MessageData aData = mDatas.get(position);
		// Title and time are set on every bind, because recycled rows still hold the previous
		// item's text.
		mHolder.mTvTitle.setText(aData.bulletinTitle);
		mHolder.mTvTime.setText(aData.bulletinTime);
		// Set in both cases because rows are recycled between read and unread items.
		if (isUnread == aData.isUnread) {
			mHolder.mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			mHolder.mTvTitle.setTypeface(Typeface.DEFAULT);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvTitle;//标题
		TextView mTvTime;//时间
	}

}
