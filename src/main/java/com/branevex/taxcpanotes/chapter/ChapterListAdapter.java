package com.branevex.taxcpanotes.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.taxcpanotes.chapter.ChapterListResponse.ChapterListData;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 章节列表
 */
public class ChapterListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChapterListData> mDatas;

	public ChapterListAdapter(Context aContext, ArrayList<ChapterListData> aDatas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_list_item, null, false);
			mHolder.mTitleName = (TextView) convertView.findViewById(R.id.title_tv);
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mHolder.mTitleName.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mTitleName.setText(mDatas.get(position).chaptername);
		return convertView;
	}

	class ViewHolder {
		TextView mTitleName;
	}

}
