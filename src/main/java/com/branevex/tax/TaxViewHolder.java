/*
 * Caches a list row's views so getView avoids repeated lookups; TaxAdapter sets only mTitleName.
 */
package com.branevex.tax;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 税法列表-Item
 */
public class TaxViewHolder {

	public TextView mTitleName;
	public ImageView mImgAttachment;
	public ImageView mImgVideo;

}
