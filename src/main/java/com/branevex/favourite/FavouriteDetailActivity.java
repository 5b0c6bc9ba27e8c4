/*
 * Shows one saved question from intent extras: its type label, title, option rows and correct
 * answer letters. handleCreate calls showSubject, which uses mInflater and mContentLayout. Those
 * two are set in initContentView, so that method must run first. The answer text depends on the
 * type id: judge and radio questions show one letter, and multiple-choice questions show every
 * correct letter in option order.
 */
package com.branevex.favourite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.taxnotes.subject.QuestionOptions;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ScrollViewForListView;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class FavouriteDetailActivity extends BaseActivity {
	
	private LayoutInflater mInflater;
	private LinearLayout mContentLayout;
	private ScrollViewForListView mListView;
	private TextView mTvAnswerTrue;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_questions_collection);
		showSubject();
	}

	@Override
	public View initContentView() {
		View aContentView = LayoutInflater.from(this).inflate(R.layout.favourite_detail_layout, null, false);
		mInflater = LayoutInflater.from(this);
		
		mContentLayout = (LinearLayout) aContentView.findViewById(R.id.content_layout);
		return aContentView;
	}

	@Override
	protected void customOnClick(View v) {
		
	}
	
	/**
	 * @see 显示题目
	 */
	private void showSubject() {
		Bundle aBundle = getIntent().getExtras();
		// The extra keys match the ones MyFavouriteActivity puts in the bundle; the options list
		// arrives as a Serializable.
		ArrayList<QuestionOptions> mQuestionOptions = (ArrayList<QuestionOptions>) aBundle.getSerializable("subjectData");
		String typeId = aBundle.getString("TOPIC_TYPE_ID");
		String question_title = aBundle.getString("QUESTION_TITLE");
		
		// With no options, nothing is inflated and mTvAnswerTrue stays null; returning here keeps
		// the code below from using it.
		if(mQuestionOptions == null || mQuestionOptions.size() <= 0) return;
		TextView aTvTitleType = null;
		if(mQuestionOptions.size() > 0) {
			View selectTypeView1 = mInflater.inflate(R.layout.favourite_detail_view1, null);
			aTvTitleType = (TextView) selectTypeView1.findViewById(R.id.title_type);
			TextView tvTitle1 = (TextView) selectTypeView1.findViewById(R.id.title);
				tvTitle1.setText(question_title);
				mTvAnswerTrue = (TextView) selectTypeView1.findViewById(R.id.tv_answer_true);
				mListView = (ScrollViewForListView) selectTypeView1.findViewById(R.id.listview);
				FavouriteListAdapter aAdapter = new FavouriteListAdapter(this,mQuestionOptions);
				mListView.setAdapter(aAdapter);
				// The font-size setting is applied to the title and the answer heading of this
				// inflated view.
				if(FXConstants.isSettingTypeEface) {
					tvTitle1.setTextSize(FXConstants.TYPEFACE_SIZE);
					((TextView) selectTypeView1.findViewById(R.id.tv_answer_title)).setTextSize(FXConstants.TYPEFACE_SIZE);
				}
			mContentLayout.addView(selectTypeView1);
		}
		
		if(aTvTitleType !=null) {
			showSubjectTitle(typeId,aTvTitleType);
		}
		
		if(FXConstants.isSettingTypeEface) {
			mTvAnswerTrue.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		String trueStr = "";
		// Judge and radio questions take a single letter from getTrueAnswer. Multiple choice joins
		// the letters: options A and C marked "1" give "AC". An unknown type id leaves the answer
		// empty.
		if(FXConstants.SUBJECT_SELECT_JUDGE.equals(typeId)) {
			trueStr = getTrueAnswer(mQuestionOptions);
		}else if(FXConstants.SUBJECT_SELECT_RADIO.equals(typeId)) {
			trueStr = getTrueAnswer(mQuestionOptions);
		}else if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(typeId)) {
			for (int i = 0; i < mQuestionOptions.size(); i++) {
				QuestionOptions item = mQuestionOptions.get(i);
				if ("1".equals(item.ISTRUE)) {
					trueStr = trueStr+ item.CHARAT;
				}
			}
		}
		mTvAnswerTrue.setText(trueStr);
		
		
	}
	
	/**
	 * Returns the letter of the last option whose ISTRUE is "1", so if both B and D are marked the
	 * result is "D". It returns "" when none is marked.
	 */
	private String getTrueAnswer(ArrayList<QuestionOptions> mQuestionOptions) {
		String trueStr = "";
		for (int i = 0; i < mQuestionOptions.size(); i++) {
			QuestionOptions item = mQuestionOptions.get(i);
			if ("1".equals(item.ISTRUE)) {
				trueStr = item.CHARAT;
			}
		}
		return trueStr;
	}
	
	/**
	 * A type id matching none of the three constants leaves the label with its layout text.
	 */
	private void showSubjectTitle(String typeId,TextView aTvTitleType) {
		if(FXConstants.isSettingTypeEface) {
			aTvTitleType.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		
		if(FXConstants.SUBJECT_SELECT_RADIO.equals(typeId)) {
			aTvTitleType.setText(getString(R.string.propertysetting_text_radiotitle));
		}else if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(typeId)) {
			aTvTitleType.setText(getString(R.string.propertysetting_text_multipletitle));
		}else if(FXConstants.SUBJECT_SELECT_JUDGE.equals(typeId)) {
			aTvTitleType.setText(getString(R.string.propertysetting_text_judgetitle));
		}
	}

}
