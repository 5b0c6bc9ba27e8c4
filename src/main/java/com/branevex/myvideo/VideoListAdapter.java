/*
 * Shows video names and lets each one be deleted after a confirmation. Row positions index
 * mTitles, a key list copied once from the map at construction, and file paths are read from that
 * map, which is shared with the activity. A delete removes the file, blanks its download-finished
 * setting, and drops the entry from both the map and the list so the two stay in step.
 */
package com.branevex.myvideo;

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

public class VideoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mTitles;
	private HashMap<String, String> mDatas;
	private boolean isEdit;

	public VideoListAdapter(Context aContext, HashMap<String, String> aDatas) {
		this.mContext = aContext;
		this.mDatas = aDatas;
		getTitles();
	}
	
	/**
	 * Keys are copied in HashMap iteration order, which is unsorted. Later map changes are not
	 * picked up here, so deletions must also update mTitles.
	 */
	private void getTitles() {
		mTitles = new ArrayList<String>();
		Iterator iter = mDatas.entrySet().iterator(); 
		while (iter.hasNext()) { 
		    Map.Entry entry = (Map.Entry) iter.next(); 
		    mTitles.add(entry.getKey().toString());
		}
	}

	/**
	 * Redraws so every visible row swaps between the delete icon and the arrow.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		this.notifyDataSetChanged();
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myvideo_list_item, null, false);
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
		// The row position rides on the icon's tag because views are reused, and the listener is
		// replaced on every bind.
		mHolder.mImgDelete.setTag(position);
		mHolder.mImgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int aPosition = (Integer) v.getTag();
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.prompt)
						.setMessage(R.string.file_list_delete_prompt)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The key at aPosition is read before either removal below. A path
								// that is not an existing regular file is not touched, yet its
								// entry is still dropped from the list.
								String path = mDatas.get(mTitles.get(aPosition));
								File file = new File(path);
								if (file.isFile() && file.exists()) {
									FXAccountManager
											.setDownLoadFinishConf(ReadFileUtils
													.getFileName(file.getName()),
													"");
									file.delete();
								}
								mDatas.remove(mTitles.get(aPosition));
								// aPosition is an int, so this is ArrayList.remove by index. It
								// must follow the map removal above, which needs the key still in
								// place.
								mTitles.remove(aPosition);
								notifyDataSetChanged();
							}

						}).setNegativeButton(R.string.cancel, null).show();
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
