/*
 * Screen with two tabs over a list. On create it requests the user's subject list using the
 * account's user name and user id. Tab taps only swap the two tab backgrounds, and a
 * FavouriteResponse is only logged, so neither changes the list contents here.
 */
package com.branevex.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.view.FXListView;

import fxl.mobile.branevex.com.R;

public class FavouriteActivity extends BaseListActivity {
	private TextView mTvEssay;
	private TextView mTvVideo;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_favourite);
		FavouriteRequest request = new FavouriteRequest("http://training.learning.example/MobileSubject");
		request.username = FXAccountManager.getUserName();
		// agentcode is filled from the account's user id.
		request.agentcode = FXAccountManager.getUserId();
		DataServer.asyncGetData(request, FavouriteResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.favourite_layout, null, false);
		mTvEssay = (TextView) view.findViewById(R.id.essay_tv);
		mTvVideo = (TextView) view.findViewById(R.id.video_tv);
		// mListView is inherited rather than declared here; this assigns it the layout's
		// FXListView.
		mListView = (FXListView) view.findViewById(R.id.favourite_listview);
		// Both tabs share this activity as their click listener.
		mTvEssay.setOnClickListener(this);
		mTvVideo.setOnClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void customOnClick(View v) {
		// Exactly one tab shows its selected background: each branch gives one tab the selected
		// drawable and the other the plain one.
		if(v == mTvEssay){
			mTvEssay.setBackgroundResource(R.drawable.favourite_tab_left_selected);
			mTvVideo.setBackgroundResource(R.drawable.favourite_tab_right);
		}else if(v == mTvVideo){
			mTvEssay.setBackgroundResource(R.drawable.favourite_tab_left);
			mTvVideo.setBackgroundResource(R.drawable.favourite_tab_right_selected);
		}
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		// The response's questions are not read; the match is only logged.
		if(obj instanceof FavouriteResponse){
			LogUtils.error("返回成功;;;;");
		}
	}
}
