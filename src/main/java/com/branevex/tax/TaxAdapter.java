/*
 * Turns the activity's shared TaxListBean list into rows that show each title; because it holds
 * the caller's list, its count and items follow whatever the activity adds or clears.
 */
package com.branevex.tax;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevex.tax.TaxResponse.TaxListBean;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class TaxAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TaxListBean> mDatas;

	public TaxAdapter(Context aContext, ArrayList<TaxListBean> aDatas) {
		mDatas = aDatas;
		mContext = aContext;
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

	/**
	 * A row is inflated and its TextView cached in a TaxViewHolder tag only when no recycled view
	 * is given; recycled rows just rebind the title.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaxViewHolder mTaxViewHolder;
		if (convertView == null) {
			mTaxViewHolder = new TaxViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tax_list_item, null, false);
			mTaxViewHolder.mTitleName = (TextView) convertView.findViewById(R.id.title_tv);
			// The font size is applied only at inflation, so recycled rows keep the size they were
			// created with.
			if (FXConstants.isSettingTypeEface) {// 自定义设置-->字体大小
				mTaxViewHolder.mTitleName.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mTaxViewHolder);
		} else {
			mTaxViewHolder = (TaxViewHolder) convertView.getTag();
		}
		TaxListBean taxListBean = mDatas.get(position);
		mTaxViewHolder.mTitleName.setText(taxListBean.title);
		return convertView;
	}

}
