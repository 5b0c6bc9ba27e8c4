/*
 * Binds a list of QuestionOptions to rows showing the option letter, its content and a checkbox,
 * and records ticked positions in a per-adapter map. Each checkbox change updates that map and
 * then points the static selectState at it. So selectState refers to the map of whichever adapter
 * was last toggled or constructed, whichever came later. The font size from FXConstants is applied
 * only when a row is first inflated.
 */
package com.branevex.taxnotes.subject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectMoListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<QuestionOptions> mDatas;
	/**
	 * Keys are row positions and values are always true: unticked positions are removed rather
	 * than stored as false, so presence alone means ticked.
	 */
	private HashMap<Integer, Boolean> state;
	/**
	 * Static, so one reference is shared by every instance of this adapter.
	 */
	private static HashMap<Integer, Boolean> selectState;

	/**
	 * Returns this adapter's own map of ticked positions.
	 */
	public HashMap<Integer, Boolean> getState() {
		return state;
	}

	public void setSelectState() {
		selectState = state;
	}
	@SuppressLint("UseSparseArrays") 
	public SubjectMoListAdapter(Context aContext,
			ArrayList<QuestionOptions> aDatas) {
		mDatas = aDatas;
		mContext = aContext;
		state = new HashMap<Integer, Boolean>();
		// Constructing any adapter replaces the shared reference with a new empty map, dropping
		// its link to the previous adapter's state.
		selectState = new HashMap<Integer, Boolean>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Rows are inflated and their views looked up once, then reused through the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.subject_viewpage_list_item, null, false);
			mViewHolder.mTvSelect = (TextView) convertView
					.findViewById(R.id.tv_select);
			mViewHolder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			mViewHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			// This runs only at inflation, so a reused row keeps the size it was created with even
			// if the setting changes later.
			if(FXConstants.isSettingTypeEface){
				mViewHolder.mTvSelect.setTextSize(FXConstants.TYPEFACE_SIZE);
				mViewHolder.mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		QuestionOptions aQuestionOptions = mDatas.get(position);
		mViewHolder.mTvSelect.setText(aQuestionOptions.CHARAT);
		mViewHolder.mTvContent.setText(aQuestionOptions.OPTION_CONTENT);
		// The tag is set before the listener and before setChecked, so any callback, including one
		// fired by setChecked on a reused row, reads this row's position.
		mViewHolder.mCheckBox.setTag(position);
		mViewHolder.mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int position = (Integer) buttonView.getTag();
						if (isChecked) {
							state.put(position, isChecked);
						} else {
							state.remove(position);
						}
						setSelectState();
					}
				});

		// Testing for presence works because only true is stored. If this call changes the box,
		// the new listener puts or removes the same entry again, leaving the map as it was.
		mViewHolder.mCheckBox.setChecked(state.get(position) != null);

		return convertView;
	}

	class ViewHolder {
		TextView mTvSelect, mTvContent;
		CheckBox mCheckBox;

	}
}
