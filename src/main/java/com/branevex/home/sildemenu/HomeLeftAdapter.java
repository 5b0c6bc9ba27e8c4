/*
 * Adapter for the left menu. Each LeftContentBean becomes a row with an icon, a title and an
 * unread badge. Row views are cached in a ViewHolder on the row's tag. setLeftDatas swaps in a new
 * list, and notifyDataSetChanged must follow for the list to redraw.
 */
package com.branevex.home.sildemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 左侧菜单列表
 */
public class HomeLeftAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LeftContentBean> mDatas;

	public HomeLeftAdapter(Context aContext, ArrayList<LeftContentBean> aDatas) {
		mContext = aContext;
		mDatas = aDatas;
	}

	/**
	 * Only replaces the reference; the list is neither copied nor redrawn here.
	 */
	public void setLeftDatas(ArrayList<LeftContentBean> aDatas) {
		mDatas = aDatas;
	}

	@Override
	public int getCount() {
		// A null list would fail here, so a list must be set before the adapter is used.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_left_listview_item, null, false);
			mHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.icon_img);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.title_tv);
			mHolder.mTvNum = (TextView) convertView.findViewById(R.id.num_tv);
			// Text size is set only when a row is first inflated, so recycled rows keep the size
			// they were built with.
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mHolder.mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		LeftContentBean aBean = mDatas.get(position);
		// Icon and title are set on every bind, because recycled rows still hold the previous
		// item's values.
		mHolder.mImgIcon.setImageResource(aBean.icon);
		mHolder.mTvTitle.setText(aBean.title);
		// 未读数大于0时才显示
		if (aBean.count > 0) {
			mHolder.mTvNum.setText(String.valueOf(aBean.count));
			mHolder.mTvNum.setVisibility(View.VISIBLE);
		} else {
			// The badge uses GONE, so the row lays out without it. Setting visibility in both
			// branches resets a recycled row's badge.
			mHolder.mTvNum.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mImgIcon;
		TextView mTvTitle;
		TextView mTvNum;
	}

}
