/*
 * Backs the file list. Row text comes from a list of the map's keys, built once in the
 * constructor, while the map itself supplies each file's path. setEdit switches every row between
 * a delete icon and an arrow. Confirming a delete removes the file from disk, sets its
 * download-finish setting to an empty string, and drops the entry from both the map and the key
 * list before redrawing.
 */
package com.branevex.myfile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ReadFileUtils;

import fxl.mobile.branevex.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {

	private boolean isEdit;
	private ArrayList<String> mTitles;
	private Context mContext;
	private HashMap<String, String> mDatas;

	public FileListAdapter(Context aContext, HashMap<String, String> aDatas) {
		mContext = aContext;
		mDatas = aDatas;
		getTitles();
	}

	/**
	 * Keys are copied in HashMap iteration order, which is unspecified, so row order need not
	 * match file or download order.
	 */
	private void getTitles() {
		mTitles = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> it = mDatas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = it.next();
			mTitles.add(e.getKey().toString());
		}
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Text size is set only when a row view is first inflated; recycled rows keep the size
		// they already had.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myfile_list_item, null, false);
			mHolder.mTvName = (TextView) convertView
					.findViewById(R.id.title_tv);
			if (FXConstants.isSettingTypeEface) {
				mHolder.mTvName.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			mHolder.mArrowImg = (ImageView) convertView
					.findViewById(R.id.arrow_img);
			mHolder.mImgDelete = (ImageView) convertView
					.findViewById(R.id.img_btn_delete);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mTvName.setText(mTitles.get(position));

		if (isEdit) {
			mHolder.mImgDelete.setVisibility(View.VISIBLE);
			mHolder.mArrowImg.setVisibility(View.GONE);
		} else {
			mHolder.mImgDelete.setVisibility(View.GONE);
			mHolder.mArrowImg.setVisibility(View.VISIBLE);
		}

		// The position travels in the tag and is read back on click, because a recycled row gets a
		// new tag for each position it shows.
		mHolder.mImgDelete.setTag(position);
		mHolder.mImgDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int aPosition = (Integer) v.getTag();
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.prompt)
						.setMessage(R.string.file_list_delete_prompt)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										String path = mDatas.get(mTitles.get(aPosition));
										
										File file = new File(path);
										// The setting and the file are touched only for an
										// existing regular file; the list entry is removed either
										// way.
										if(file.isFile() && file.exists()){
											String key = ReadFileUtils.getFileName(file.getName());
											FXAccountManager.setDownLoadFinishConf(key, "");
											file.delete();
										}
										
										// The map entry must go first, since its key is read from
										// mTitles at aPosition before that index is removed;
										// aPosition is an int, so remove(int) drops the entry by
										// index.
										mDatas.remove(mTitles.get(aPosition));
										mTitles.remove(aPosition);
										notifyDataSetChanged();
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView mTvName;
		ImageView mArrowImg;
		ImageView mImgDelete;
	}

}
