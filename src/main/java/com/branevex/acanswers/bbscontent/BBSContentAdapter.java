/*
 * Binds each post of a thread to a row that renders its HTML body in a WebView beside the author
 * and time, with a reply button on each row. Rows are recycled through a ViewHolder kept as the
 * view's tag. The reply button's tag holds the row's current position, and the one shared click
 * listener reads it to find the post and open ReplyPostsActivity with the thread id given to the
 * constructor. isFrom decides whether that button shows.
 */
package com.branevex.acanswers.bbscontent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.branevex.acanswers.bbscontent.BBSContentResponse.BBSContentData;
import com.branevex.acanswers.replyposts.ReplyPostsActivity;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * BBSContentAdapter
 */
public class BBSContentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BBSContentData> mDatas;
	private String tid;
	/**
	 * Origin marker compared with "isBrowse" in getView; any other value, "isBBS" included, leaves
	 * the reply button visible.
	 */
	private String isFrom;

	public BBSContentAdapter(Context aContext,
			ArrayList<BBSContentData> aDatas, String aTid, String aIsFrom) {
		mContext = aContext;
		mDatas = aDatas;
		tid = aTid;
		isFrom = aIsFrom;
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
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {

		ViewHolder mHolder = null;

		if (aConvertView == null) {

			mHolder = new ViewHolder();

			aConvertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbscontent_list_item, null, false);

			mHolder.mContent = ((WebView) aConvertView
					.findViewById(R.id.content_tv));
			mHolder.mAuthor = ((TextView) aConvertView
					.findViewById(R.id.username_tv));
			mHolder.mBBSTime = ((TextView) aConvertView
					.findViewById(R.id.posts_time_tv));
			mHolder.mBtnReply = ((Button) aConvertView
					.findViewById(R.id.btn_reply));
			mHolder.mPosts_user_tv = ((TextView) aConvertView
					.findViewById(R.id.posts_user_tv));
			mHolder.mPosts_time_tv = ((TextView) aConvertView
					.findViewById(R.id.posts_time_tv));

			// The text size is applied only when a row is inflated, and only to the text views;
			// the WebView body is not changed.
			if (FXConstants.isSettingTypeEface) {
				mHolder.mAuthor.setTextSize(FXConstants.TYPEFACE_SIZE);
				mHolder.mBBSTime.setTextSize(FXConstants.TYPEFACE_SIZE);
				mHolder.mPosts_user_tv.setTextSize(FXConstants.TYPEFACE_SIZE);
				mHolder.mPosts_time_tv.setTextSize(FXConstants.TYPEFACE_SIZE);
			}

			// INVISIBLE rather than GONE keeps the button's space in the row. Setting it only on
			// inflation is enough, because isFrom is fixed for the adapter's lifetime.
			if ("isBrowse".equals(isFrom)) {
				mHolder.mBtnReply.setVisibility(View.INVISIBLE);
			}

			aConvertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) aConvertView.getTag();
		}

		BBSContentData beans = mDatas.get(aPosition);

		// With a null base URL, relative links in the post have nothing to resolve against; the
		// contents are loaded as UTF-8 HTML.
		mHolder.mContent.loadDataWithBaseURL(null, beans.contents, "text/html",
				"utf-8", null);
		mHolder.mAuthor.setText(beans.author);
		mHolder.mBBSTime.setText(beans.addtime);

		// The position is stored on every bind because a recycled row's button may now belong to
		// another post, and the click handler reads it back.
		mHolder.mBtnReply.setTag(aPosition);
		mHolder.mBtnReply.setOnClickListener(mOnClick);

		return aConvertView;
	}

	/**
	 * One listener serves all rows and finds its post through the button tag set in getView. The
	 * extra named "author" carries the post's audit field, and "pid" carries the thread id.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int aPosition = (Integer) v.getTag();
			BBSContentData beans = mDatas.get(aPosition);
			Intent mIntent = new Intent(mContext, ReplyPostsActivity.class);
			mIntent.putExtra("pid", tid);
			mIntent.putExtra("author", beans.audit);
			mContext.startActivity(mIntent);
		}
	};

	public class ViewHolder {

		WebView mContent;
		TextView mAuthor;
		TextView mBBSTime;
		TextView mPosts_user_tv;
		TextView mPosts_time_tv;
		Button mBtnReply;

	}
}
