/*
 * Lets the user choose which question type (all, single choice, multiple choice, true/false) and
 * which progress state (all, done, not done) to practise. Both choices are written straight into
 * static fields on FXConstants, so other screens see them at once and no save step is needed.
 * handleCreate reads those fields to highlight the current choice, each click updates one field
 * and its highlight, and the submit button simply closes the screen. Only one item per group is
 * highlighted, by swapping between the btn_select_true and btn_select_false backgrounds.
 */
package com.branevex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

public class PropertySettingActivity extends BaseActivity {

	//选择题目类型
	private TextView mTvSelectAll;//全部
	private TextView mTvSelectRadiotitle;//单选题
	private TextView mTvSelectMultipletitle;//多选题
	private TextView mTvSelectJudgetitle;//判断题
	//选择内容
	private TextView mTvContentAll;//全部
	private TextView mTvContentRadiotitle;//单选题
	private TextView mTvContentMultipletitle;//多选题
	private TextView mTvContentJudgetitle;//判断题
	//选择性质
	private TextView mTvSelectAlltitle;//全部
	private TextView mTvSelectHasdone;//已做
	private TextView mTvSelectNes;//未做
	//选择内容
	private TextView mTvContentAlltitle;//全部
	private TextView mTvContentHasdone;//已做
	private TextView mTvContentNes;//未做

	@Override
	public void handleCreate() {
		// The marker views must already be bound by initContentView before this runs.
		setTitleContent(R.string.index_text_propertysetting);
		//判断选择的题目类型
		if(FXConstants.SUBJECT_SELECT.equals(FXConstants.SUBJECT_SELECT_ALL)){
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_false);
		}else if(FXConstants.SUBJECT_SELECT.equals(FXConstants.SUBJECT_SELECT_RADIO)){
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_false);
		}else if(FXConstants.SUBJECT_SELECT.equals(FXConstants.SUBJECT_SELECT_MULTIPLE)){
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_false);
		}else if(FXConstants.SUBJECT_SELECT.equals(FXConstants.SUBJECT_SELECT_JUDGE)){
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_true);
		}
		//判断选择的做题状态
		if(FXConstants.SUBJECT_TYPE_SETTING.equals(FXConstants.SUBJECT_TYPE_SETTING_ALL)){
			mTvSelectAlltitle.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectHasdone.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectNes.setBackgroundResource(R.drawable.btn_select_false);
		}else if(FXConstants.SUBJECT_TYPE_SETTING.equals(FXConstants.SUBJECT_TYPE_SETTING_HASDONE)){
			mTvSelectAlltitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectHasdone.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectNes.setBackgroundResource(R.drawable.btn_select_false);
		}else if(FXConstants.SUBJECT_TYPE_SETTING.equals(FXConstants.SUBJECT_TYPE_SETTING_NES)){
			mTvSelectAlltitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectHasdone.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectNes.setBackgroundResource(R.drawable.btn_select_true);
		}
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.propertysetting_layout, null, false);
		
		// The whole row is registered for clicks, not just the marker, so tapping anywhere on a
		// row counts; customOnClick switches on these row ids.
		contentView.findViewById(R.id.ll_select_all).setOnClickListener(this);//全部
		contentView.findViewById(R.id.ll_select_radiotitle).setOnClickListener(this);
		contentView.findViewById(R.id.ll_select_multipletitle).setOnClickListener(this);
		contentView.findViewById(R.id.ll_select_judgetitle).setOnClickListener(this);
		contentView.findViewById(R.id.ll_select_alltitle).setOnClickListener(this);
		contentView.findViewById(R.id.ll_select_hasdone).setOnClickListener(this);
		contentView.findViewById(R.id.ll_select_nes).setOnClickListener(this);
		contentView.findViewById(R.id.btn_submit).setOnClickListener(this);
		//题目类型选择
		mTvSelectAll = (TextView) contentView.findViewById(R.id.tv_select_all);
		mTvSelectRadiotitle = (TextView) contentView.findViewById(R.id.tv_select_radiotitle);
		mTvSelectMultipletitle = (TextView) contentView.findViewById(R.id.tv_select_multipletitle);
		mTvSelectJudgetitle = (TextView) contentView.findViewById(R.id.tv_select_judgetitle);
		//题目内容选择
		mTvSelectAlltitle = (TextView) contentView.findViewById(R.id.tv_select_alltitle);
		mTvSelectHasdone = (TextView) contentView.findViewById(R.id.tv_select_hasdone);
		mTvSelectNes = (TextView) contentView.findViewById(R.id.tv_select_nes);
		
		// The label views are kept only so the user's text size can be applied to them.
		mTvContentAll = (TextView) contentView.findViewById(R.id.tv_content_all);
		mTvContentRadiotitle = (TextView) contentView.findViewById(R.id.tv_content_radiotitle);
		mTvContentMultipletitle = (TextView) contentView.findViewById(R.id.tv_content_multipletitle);
		mTvContentJudgetitle = (TextView) contentView.findViewById(R.id.tv_content_judgetitle);
		
		mTvContentAlltitle = (TextView) contentView.findViewById(R.id.tv_content_alltitle);
		mTvContentHasdone = (TextView) contentView.findViewById(R.id.tv_content_hasdone);
		mTvContentNes = (TextView) contentView.findViewById(R.id.tv_content_nes);
		
		// Both group headings are also resized here; they are looked up inline because nothing
		// else touches them.
		if (FXConstants.isSettingTypeEface) {
			mTvContentAll.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContentRadiotitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContentMultipletitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContentJudgetitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			
			mTvContentAlltitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContentHasdone.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvContentNes.setTextSize(FXConstants.TYPEFACE_SIZE);
			
			((TextView) contentView.findViewById(R.id.propertysetting_text_questions_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			((TextView) contentView.findViewById(R.id.propertysetting_text_setting_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		
		return contentView;
	}

	/**
	 * Every row click writes its constant to FXConstants at once and repaints that group's markers
	 * by hand, mirroring the matching branch in handleCreate; changing one side without the other
	 * makes the highlight and the stored value disagree.
	 */
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		// Each case in the type group sets SUBJECT_SELECT and gives the true background only to
		// the row that was tapped.
		case R.id.ll_select_all:
			FXConstants.SUBJECT_SELECT = FXConstants.SUBJECT_SELECT_ALL;
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_false);
			break;
		case R.id.ll_select_radiotitle:
			FXConstants.SUBJECT_SELECT = FXConstants.SUBJECT_SELECT_RADIO;
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_false);
			break;
		case R.id.ll_select_multipletitle:
			FXConstants.SUBJECT_SELECT = FXConstants.SUBJECT_SELECT_MULTIPLE;
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_false);
			break;
		case R.id.ll_select_judgetitle:
			FXConstants.SUBJECT_SELECT = FXConstants.SUBJECT_SELECT_JUDGE;
			mTvSelectAll.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectRadiotitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectMultipletitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectJudgetitle.setBackgroundResource(R.drawable.btn_select_true);
			break;
		// These three cases change only SUBJECT_TYPE_SETTING and the progress markers; the type
		// group is left as it was.
		case R.id.ll_select_alltitle:
			FXConstants.SUBJECT_TYPE_SETTING = FXConstants.SUBJECT_TYPE_SETTING_ALL;
			mTvSelectAlltitle.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectHasdone.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectNes.setBackgroundResource(R.drawable.btn_select_false);
			break;
		case R.id.ll_select_hasdone:
			FXConstants.SUBJECT_TYPE_SETTING = FXConstants.SUBJECT_TYPE_SETTING_HASDONE;
			mTvSelectAlltitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectHasdone.setBackgroundResource(R.drawable.btn_select_true);
			mTvSelectNes.setBackgroundResource(R.drawable.btn_select_false);
			break;
		case R.id.ll_select_nes:
			FXConstants.SUBJECT_TYPE_SETTING = FXConstants.SUBJECT_TYPE_SETTING_NES;
			mTvSelectAlltitle.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectHasdone.setBackgroundResource(R.drawable.btn_select_false);
			mTvSelectNes.setBackgroundResource(R.drawable.btn_select_true);
			break;
		// Submit only closes the screen, because every choice was already stored when its row was
		// tapped.
		case R.id.btn_submit:
			finish();
			break;
		default:
			break;
		}
	}
	
}
