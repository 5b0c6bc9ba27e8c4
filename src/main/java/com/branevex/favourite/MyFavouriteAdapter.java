/*
 * Binds the favourite subjects list to a list view, one row per subject showing its first question
 * title and, in edit mode, a delete icon. The adapter keeps the caller's list object rather than a
 * copy, so deletions made here change that list too. Confirming a delete sends an asynchronous
 * server request, clears the subject's favourite flag in preferences through
 * FXAccountManager.setFavouriteInfo, removes the item and redraws. setEdit switches every row's
 * icon at once.
 */
package com.branevex.favourite;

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
import com.branevex.frame.FXProperty;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.taxnotes.subject.SubjectListData;
import com.branevex.taxnotes.subject.SubjectListRequest;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class MyFavouriteAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows are read straight from this list by position, and a confirmed delete removes from it.
	 */
	private ArrayList<SubjectListData> mDatas;
	/**
	 * Read on each bind; changed through setEdit so visible rows redraw at once.
	 */
	private boolean isEdit;

	public MyFavouriteAdapter(Context aContext,
			ArrayList<SubjectListData> aDatas) {
		mContext = aContext;
		mDatas = aDatas;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Rebinding every visible row applies the new icon visibility without reloading data.
		notifyDataSetChanged();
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
		// The id is the position, so ids of later rows shift down by one after each delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only fresh rows are inflated and searched for child views; recycled rows carry their
		// ViewHolder in the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myfavourite_list_item, null, false);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.title_tv);
			mHolder.mImgDelete = (ImageView) convertView
					.findViewById(R.id.img_btn_delete);
			// Applied only at inflation, so a recycled row keeps the size it was created with.
			if (FXConstants.isSettingTypeEface) {
				mHolder.mTvName.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		SubjectListData aData = mDatas.get(position);
		// An item with no topic trunk shows an empty title, as it opens nothing when clicked.
		mHolder.mTvName.setText(aData.TOPIC_TRUNK != null && aData.TOPIC_TRUNK.size() > 0 ? aData.TOPIC_TRUNK.get(0).QUESTION_TITLE : "");

		if (isEdit) {
			mHolder.mImgDelete.setVisibility(View.VISIBLE);
		} else {
			mHolder.mImgDelete.setVisibility(View.GONE);
		}
		// The position is stored on the icon at bind time and read back in the click handler, so a
		// recycled row always reports the position it was last bound to.
		mHolder.mImgDelete.setTag(position);
		// ======================================================================
		// 点删除按钮时事件监听
		// ======================================================================
		mHolder.mImgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int aPosition = (Integer) v.getTag();
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.prompt)
						.setMessage(R.string.favourite_text_delete_toast)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Built from the account code as loginname, the user id as
										// agentcode and the item's SID; for example code A1, id 7
										// and SID 42 end the URL with
										// loginname=A1&agentcode=7&sid=42.
										String url = FXProperty.FAVOURITE_DOWNLOAD_URL
												+ "?methodname=delfavoritesubject&loginname="
												+ FXAccountManager
														.getAccountCode()
												+ "&agentcode="
												+ FXAccountManager.getUserId()
												+ "&sid="
												+ mDatas.get(aPosition).SID;

										final SubjectListRequest aRequest = new SubjectListRequest(
												url);
										// No callbacks are passed, so the local removal below goes
										// ahead without waiting for the server's answer.
										DataServer
												.asyncGetData(
														aRequest, null, null);
										// An empty value makes isFavourite report false for this
										// SID; this must run before the removal, since both read
										// the item at aPosition.
										FXAccountManager
												.setFavouriteInfo(
														mDatas.get(aPosition).SID,
														"");
										// Later items move down one place; the redraw rebinds
										// their icon tags to the new positions.
										mDatas.remove(aPosition);
										MyFavouriteAdapter.this
												.notifyDataSetChanged();
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();

			}
		});
		// ======================================================================
		// 点删除按钮时事件监听结束
		// ======================================================================

		return convertView;
	}

	public class ViewHolder {
		TextView mTvName;
		ImageView mImgDelete;
	}

}
