package com.branevex.taxcpanotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.taxcpanotes.TaxCpaNotesResponse.TaxNotesData;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 税法(CPA)笔记-课程列表
 */
public class TaxCpaNotesAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TaxNotesData> mDatas;

	public TaxCpaNotesAdapter(Context aContext, ArrayList<TaxNotesData> aDatas) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.taxnotes_list_item, null, false);
			mHolder.mTitleName = (TextView) convertView.findViewById(R.id.title_tv);
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mHolder.mTitleName.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mTitleName.setText(mDatas.get(position).coursename);
		return convertView;
	}

	class ViewHolder {
		TextView mTitleName;
	}

}
