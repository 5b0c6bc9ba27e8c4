/*
 * Lists the current user's saved questions and opens the detail screen for one when tapped.
 * handleCreate requests the list with the account values in the URL, and inflateContentViews
 * builds the adapter from the reply. The title-right button switches the adapter between edit and
 * normal mode, tracked by isEdit. A tap sends the first topic trunk's title, options and the
 * item's type id to FavouriteDetailActivity.
 */
package com.branevex.favourite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.taxnotes.subject.QuestionOptions;
import com.branevex.taxnotes.subject.SubjectListData;
import com.branevex.taxnotes.subject.SubjectListRequest;
import com.branevex.taxnotes.subject.SubjectListResponse;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class MyFavouriteActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private MyFavouriteAdapter mAdapter;
	/**
	 * Holds the value to pass on the next button click, not the current mode. The first click
	 * passes true and shows the finish icon, then flips isEdit to false; the next click passes
	 * false and restores the edit icon.
	 */
	private boolean isEdit = true;
	private ArrayList<SubjectListData> mSubjectListData;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_mycollection);
		setTitleRightBackground(R.drawable.btn_edit_selector);
		setTitleRightVisibility(View.VISIBLE);
		loadFavouriteDatas();
	}
	
	private void loadFavouriteDatas() {
		// The method name, account code and user id are joined into the query string as they are.
		String url = "http://training.portal.example/MobileSubject"+"?methodname=gomysubjectlist&username="+FXAccountManager.getAccountCode()+"&agentcode="+FXAccountManager.getUserId();
		SubjectListRequest aRequest = new SubjectListRequest(url);
		DataServer.asyncGetData(aRequest, SubjectListResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View aContentView = LayoutInflater.from(this).inflate(R.layout.myfavourite_layout, null, false);
		mListView = (ListView) aContentView.findViewById(R.id.favourite_listview);
		mListView.setOnItemClickListener(this);
		return aContentView;
	}
	

	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		if(isEdit) {
			setTitleRightBackground(R.drawable.btn_finish_selector);
			// Before the list arrives the adapter is null, so only the icon and flag change, and
			// an adapter built later is not told the mode.
			if(mAdapter !=null) {
				mAdapter.setEdit(isEdit);
			}
			isEdit = false;
		}
		else {
			setTitleRightBackground(R.drawable.btn_edit_selector);
			if(mAdapter !=null) {
				mAdapter.setEdit(isEdit);
			}
			isEdit = true;
		}
	}

	@Override
	protected void customOnClick(View v) {
		
	}
	
	@Override
	protected void inflateContentViews(Object result) {
		super.inflateContentViews(result);
		if(result instanceof SubjectListResponse) {
			SubjectListResponse aResponse = (SubjectListResponse) result;
			// The field is replaced even by an empty or null reply, but the adapter is set only
			// for a non-empty list, so the screen keeps what it showed.
			mSubjectListData	= aResponse.PAPER_QUESTIONS;
			if(mSubjectListData != null && mSubjectListData.size() > 0) {
				mAdapter = new MyFavouriteAdapter(this, mSubjectListData);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The adapter is built from this same list, so pos indexes it directly.
		SubjectListData mItemData = mSubjectListData.get(pos);
		ArrayList<SubjectListData.SubjectTopicTrunk> subjectTopicTrunk = mItemData.TOPIC_TRUNK;
		// Only the first topic trunk is shown; an item without one does nothing on tap.
		if(subjectTopicTrunk != null && subjectTopicTrunk.size() > 0) {
			SubjectListData.SubjectTopicTrunk subjectTopicTrunkItem = subjectTopicTrunk.get(0);
			ArrayList<QuestionOptions> mQuestionOptions = subjectTopicTrunkItem.QUESTION_OPTIONS;
			Intent aIntent = new Intent(this,FavouriteDetailActivity.class);
			Bundle aBundle = new Bundle();
			// These keys must match the ones read in FavouriteDetailActivity.showSubject.
			aBundle.putString("QUESTION_TITLE", subjectTopicTrunkItem.QUESTION_TITLE);
			aBundle.putString("TOPIC_TYPE_ID", mItemData.TOPIC_TYPE_ID);
			aBundle.putSerializable("subjectData", mQuestionOptions);
			aIntent.putExtras(aBundle);
			startActivity(aIntent);
		}
	}

}
