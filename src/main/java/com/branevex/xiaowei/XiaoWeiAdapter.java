package com.branevex.xiaowei;

import android.content.Context;

import com.branevex.utils.TitleListAdapter;
import com.branevex.xiaowei.XiaoWeiResponse.XiaoWeiData;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 小微优惠列表. Shares the caller's list, so changes by the activity show after
 * notifyDataSetChanged.
 */
public class XiaoWeiAdapter extends TitleListAdapter<XiaoWeiData> {

	public XiaoWeiAdapter(Context aContext, ArrayList<XiaoWeiData> aDatas) {
		// The tax_list_item layout must contain a TextView with id title_tv.
		super(aContext, aDatas, R.layout.tax_list_item);
	}

	@Override
	protected String getTitle(XiaoWeiData item) {
		// Only the title is shown in each row.
		return item.title;
	}
}
