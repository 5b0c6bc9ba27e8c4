package com.branevex.taxnotes.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 选题列表，每行一个"第N题"; the row position is the ViewPager page to jump to.
 */
public class SelectSubjectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mDatas;

	public SelectSubjectAdapter(Context aContext, ArrayList<String> aDatas) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_select_list_item, null, false);
			mHolder.mTvNum = (TextView) convertView.findViewById(R.id.num_tv);
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mHolder.mTvNum.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mTvNum.setText(mDatas.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView mTvNum;
	}

}
