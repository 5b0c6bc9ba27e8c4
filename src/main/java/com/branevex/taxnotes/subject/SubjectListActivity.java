/*
 * Shows a course's question paper as swipeable pages and lets the user answer, check and log each
 * question. handleCreate requests the question list. The SubjectListResponse branch of
 * inflateContentViews builds one view per usable question, appending it to views, mPageSubjects
 * and the picker labels in the same step, so one index addresses all three. The pager adapter
 * calls showPager whenever it instantiates a page, and showPager wires that page's option rows and
 * submit button. Submitting grades the answer locally, shows the correct answer and passes the
 * answer through shared fields to markSubject. The current page index is saved on exit and offered
 * for resume after the next load.
 */
package com.branevex.taxnotes.subject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevex.acanswers.browsebbs.BrowseBBSContentActivity;
import com.branevex.acanswers.newposts.NewPostsActivity;
import com.branevex.favourite.AddFavouriteResponse;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ScrollViewForListView;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectListActivity extends BaseActivity{
	private ViewPager mViewPager;
	private ListView mLvSubject;
	private ScrollViewForListView mScrollViewListView;
	private RelativeLayout mSelectALayout;
	private RelativeLayout mSelectBLayout;
	private RelativeLayout mSelectCLayout;
	private RelativeLayout mSelectDLayout;
	private TextView mAddFavourite;
	private TextView mTvAnswerTrue;
	private Button mBtnSubmit;
	private Button btnDown;
	private Button btnUp;
	private RelativeLayout mRlSelectSubject;
	private SelectSubjectAdapter mSelectAdapter;
	private LayoutInflater mInflater;
	SubjectMoListAdapter mSubjectMoListAdapter;
	/**
	 * Raw question list from the server. It can hold questions that got no page, so its indexes
	 * are not pager positions; use mPageSubjects for those.
	 */
	private ArrayList<SubjectListData> mSubjectListData;
	/**
	 * Page views in pager order, built once per load and reused by the pager adapter instead of
	 * being inflated again. Stays null when the server returns no questions.
	 */
	private ArrayList<View> views;
	/** The question of each page, in page order; a question that gets no page is not here. */
	private ArrayList<SubjectListData> mPageSubjects;
	/**
	 * All five are set in handleCreate and reused in every later request URL; typeid is also part
	 * of the resume key.
	 */
	private String coursecode,cid,agentcode,username,typeid;
	/**
	 * Sid of the most recent favourite request; the AddFavouriteResponse branch reads it to mark
	 * that question locally.
	 */
	public String sid;
	private int selectType=-1;
	/** Each page's single choice, by page position, so it is restored when the page is shown again. */
	private HashMap<Integer, Integer> mSelectTypes = new HashMap<Integer, Integer>();
	/**
	 * Written by the submit handler just before markSubject reads it: the user's letters, or ""
	 * when nothing was chosen.
	 */
	public String useranswer;
	private TextView mTvIsTrue;
	/**
	 * These fields are overwritten for each page built, so after loading they point at the last
	 * built page's views; click handlers look up their own page's views from contentView instead.
	 */
	private TextView mTvSelectA,mTvSelectB,mTvSelectC,mTvSelectD,mTvSelectE;
	private TextView mTvSelectIconA,mTvSelectIconB,mTvSelectIconC,mTvSelectIconD;
	/**
	 * Correct-answer letters from the submit handler, read by markSubject; can be null when no
	 * option of a single-answer question is flagged correct.
	 */
	private String answer;
	/**
	 * Type id of the question last submitted, set right before markSubject so the request and its
	 * flag rule match that page.
	 */
	private String currentTypeId;
	@Override
	public void handleCreate() {
		// subject_list_layout draws its own title bar, so the base one is hidden.
		((View) mTitleLeft_tv.getParent()).setVisibility(View.GONE);
		Intent aIntent = getIntent();
		coursecode = aIntent.getStringExtra("coursecode");
		cid = aIntent.getStringExtra("cid");
		agentcode = FXAccountManager.getUserId();
		username = FXAccountManager.getAccountCode();
		// typeid also goes into the resume key in saveCurrentInfo and setCurrentPage, so changing
		// it also changes where progress is stored.
		typeid = FXConstants.SUBJECT_SELECT;
		final String statusid = FXConstants.SUBJECT_TYPE_SETTING;
		final String url = "http://training.example/MobileSubject?methodname=gocoursesubject&coursecode=" + coursecode + "&cid=" + cid
				+ "&agentcode=" + agentcode + "&username=" + username + "&typeid=" + typeid + "&statusid=" + statusid;
		final SubjectListRequest aRequest = new SubjectListRequest(url);
		DataServer.asyncGetData(aRequest, SubjectListResponse.class, basicHandler);
	}
	/**
	 * Called only from the back key and the title-left button, each just before finish, so leaving
	 * by another route stores no progress.
	 */
	private void saveCurrentInfo(){
		// The resume key joins the three values with "|", so coursecode "C1" with cid "23" and
		// "C12" with "3" keep their own keys. The stored value is the 0-based ViewPager index.
		String key = coursecode + "|" + cid + "|" + typeid;
		PreferUtils.putInt(key, mViewPager.getCurrentItem());
	}
	
	/**
	 * Runs after the question list is handled, on both the non-empty and the empty path. A stored
	 * 0-based index of 4 produces a prompt naming question 5; the positive button jumps to index
	 * 4, and the negative button only closes the dialog, leaving the pager on page 0. With no
	 * stored value the -1 default shows nothing.
	 */
	private void setCurrentPage(){
		String key = coursecode + "|" + cid + "|" + typeid;
		final int currentPage = PreferUtils.getInt(key, -1);
		if(-1!=currentPage){
			new AlertDialog.Builder(this).setTitle(R.string.prompt)
			.setMessage("您上次做到"+(currentPage+1)+"题!")
			.setPositiveButton(R.string.subject_text_prompt_to_s, new DialogInterface.OnClickListener() {
	        	
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	mViewPager.setCurrentItem(currentPage);
	            }
	        }).setNegativeButton(R.string.subject_text_prompt_to_new, null).create().show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean aResult;
		// Back saves the position and finishes, and the event is reported as consumed; every other
		// key goes to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			saveCurrentInfo();
			finish();
			aResult = true;
		}else{
			aResult = super.onKeyDown(keyCode, event);
		}
		return aResult;
	}

	@Override
	public View initContentView() {
		View aContent = LayoutInflater.from(this).inflate(R.layout.subject_list_layout, null, false);
		
		TextView aToptitle = (TextView)aContent.findViewById(R.id.title_content);
		// When isSettingTypeEface is set, every text view in the screen gets TYPEFACE_SIZE; the
		// same check repeats for each view built below.
		if(FXConstants.isSettingTypeEface){
			aToptitle.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		aToptitle.setText(R.string.subject_text_title);
		
		aContent.findViewById(R.id.title_left).setOnClickListener(this);
		aContent.findViewById(R.id.title_answers).setOnClickListener(this);
		aContent.findViewById(R.id.title_show_bbs).setOnClickListener(this);
		mAddFavourite = (TextView)aContent.findViewById(R.id.title_right_addFavourite); 
		mAddFavourite.setOnClickListener(this);
		aContent.findViewById(R.id.title_right2).setOnClickListener(this);
		
		mRlSelectSubject = (RelativeLayout) aContent.findViewById(R.id.rl_select_subject);
		mRlSelectSubject.setOnClickListener(this);
		mLvSubject = (ListView)aContent.findViewById(R.id.subject_listview);
		mViewPager = (ViewPager)aContent.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		
		btnDown = (Button) aContent.findViewById(R.id.btn_down);
		btnUp = (Button) aContent.findViewById(R.id.btn_up);
		btnDown.setOnClickListener(this);
		btnUp.setOnClickListener(this);
		mLvSubject.setOnItemClickListener(mOnItem);
		mInflater = LayoutInflater.from(this);
		return aContent;
	}

	@Override
	protected void customOnClick(View view) {
		// Dispatches every click registered against this activity by view id. Ids with no case are
		// ignored.
		switch (view.getId()) {
		case R.id.title_left:
			saveCurrentInfo();
			this.finish();
			break;
		case R.id.title_right_addFavourite:
			// Shows the pressed look at once; onPageSelected restores the selector background when
			// the user changes page.
			mAddFavourite.setBackgroundResource(R.drawable.btn_anniu_shouchang_pressed);
			int contentItem = mViewPager.getCurrentItem();
			// The current pager index is an index into mPageSubjects, which holds one question per page.
			if(mPageSubjects != null && mPageSubjects.size() >0){
				SubjectListData mItem = mPageSubjects.get(contentItem);
				addFavourite(mItem.SID);
			
			}
			// Adding a favourite also closes the picker overlay in case it was open.
			mRlSelectSubject.setVisibility(View.GONE);
			break;
		case R.id.title_right2:
			// title_right2 toggles the question picker overlay.
			if (mRlSelectSubject.isShown()) {
				mRlSelectSubject.setVisibility(View.GONE);
			} else {
				mRlSelectSubject.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.title_answers:
			gotoNewPosts();
			break;
		case R.id.title_show_bbs:
			gotoBrowseBBS();
			break;
		case R.id.btn_down:
			int currentItem = mViewPager.getCurrentItem();
			// btn_down steps back one page and does nothing on the first page.
			if(currentItem > 0){
				mViewPager.setCurrentItem(currentItem-1);
			}
			break;
		case R.id.btn_up:
			int currentItem2 = mViewPager.getCurrentItem();
			// btn_up steps forward one page. views is non-null here only if the question list
			// produced pages.
			if(views.size()>currentItem2){
				mViewPager.setCurrentItem(currentItem2+1);
			}
			break;
		case R.id.rl_select_subject:
			// Tapping the overlay's own background closes the picker without changing page.
			mRlSelectSubject.setVisibility(View.GONE);
			break;	
		default:
			
			break;
		}
	}
	private void gotoBrowseBBS() {
		// Opens the board view for the current page's question by its SID; with no pages it does
		// nothing.
		int contentItem = mViewPager.getCurrentItem();
		if(mPageSubjects != null && mPageSubjects.size() >0){
			SubjectListData mItem = mPageSubjects.get(contentItem);
			Intent aIntent = new Intent(SubjectListActivity.this,BrowseBBSContentActivity.class);
			aIntent.putExtra("SID", mItem.SID);
			startActivity(aIntent);
		}
		
	}
	private void gotoNewPosts() {
		// Sends the current question's type, first trunk's title, SID and options to
		// NewPostsActivity. A question with no trunk opens nothing.
		int contentItem = mViewPager.getCurrentItem();
		if(mPageSubjects != null && mPageSubjects.size() >0){
			SubjectListData mItem = mPageSubjects.get(contentItem);
			ArrayList<SubjectListData.SubjectTopicTrunk> mTrunk = mItem.TOPIC_TRUNK;
			if(mTrunk != null && mTrunk.size() > 0){
				SubjectListData.SubjectTopicTrunk subjectTopicTrunkItem = mTrunk.get(0);
				Intent aIntent = new Intent(SubjectListActivity.this,NewPostsActivity.class);
				Bundle aBundle = new Bundle();
				aBundle.putString("TOPIC_TYPE_ID", mItem.TOPIC_TYPE_ID);
				aBundle.putString("QUESTION_TITLE", subjectTopicTrunkItem.QUESTION_TITLE);
				aBundle.putString("SID", mItem.SID);
				// putSerializable needs the options list and its QuestionOptions items to be
				// serializable for the Bundle to be written.
				aBundle.putSerializable("subjectData", subjectTopicTrunkItem.QUESTION_OPTIONS);
				aIntent.putExtras(aBundle);
				startActivity(aIntent);
			}
		}
		
	}
	private void addFavourite(String sid){
		isNetShowDialog = false;
		// The local favourite record is checked first, so a question already marked sends no
		// request and only shows a message.
		if (FXAccountManager.isFavourite(sid)) {
			showToast("该题目已收藏,无需再收藏.");
		} else {
			final String url = "http://training.example/MobileSubject?methodname=favoritesubject&loginname=" + username + "&agentcode=" + agentcode
					+ "&coursecode=" + coursecode + "&cid=" + cid + "&sid=" + sid;

			SubjectListRequest aRequest = new SubjectListRequest(url);
			DataServer.asyncGetData(aRequest, AddFavouriteResponse.class, basicHandler);
			// The question is marked as a favourite locally only when the server's reply is a
			// success, so a failed request can be retried from this screen.
			this.sid = sid;

		}

	}	
	
	/**
	 * Builds and sends an answer-log request from the answer and useranswer that the submit
	 * handler set last. The handler calls it at its end, after assigning currentTypeId.
	 */
	private void markSubject(){
		final String url = "http://training.example/MobileSubject?methodname=saveAnswerLog";
		// Unlike the other requests, this one carries its values as fields on the request object
		// rather than in the URL's query string.
		MarkSubjectRequest aRequest = new MarkSubjectRequest(url);
		aRequest.typeid = currentTypeId;
		aRequest.answer = answer;
		aRequest.useranswer = useranswer;
		// flag starts at "1" and changes only for judge questions: a correct answer of "A" keeps
		// "1", any other correct answer (for example "B" or null) gives "0".
		aRequest.flag = "1";
		if(FXConstants.SUBJECT_SELECT_JUDGE.equals(currentTypeId)){
			if("A".equals(answer)){
				aRequest.flag = "1";
			}else{
				aRequest.flag = "0";
			}
		}
		// Uses the page that is visible now, the one whose answer was just submitted.
		SubjectListData mItem = mPageSubjects.get(mViewPager.getCurrentItem());
		aRequest.sid = mItem.SID;
		aRequest.coursecode = coursecode;
		aRequest.cid = cid;
		aRequest.loginname = username;
		aRequest.agentcode = agentcode;
		// Logs at error level so the submitted values appear in the log alongside errors.
		LogUtils.error("currentTypeId = " + currentTypeId + ",answer="+answer + ",useranswer = " + useranswer);
		DataServer.asyncGetData(aRequest, MarkSubjectResponse.class, basicHandler);
	}
	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if(obj instanceof SubjectListResponse){
			SubjectListResponse response = (SubjectListResponse)obj;
			mSubjectListData = response.PAPER_QUESTIONS;
			// With a null or empty list no pages are built, views stays null, and an OK dialog
			// finishes the activity.
			if(mSubjectListData != null && mSubjectListData.size() >0){
				views = new ArrayList<View>();
				mPageSubjects = new ArrayList<SubjectListData>();
				ArrayList<String> aSelectSubject = new ArrayList<String>();
				
				int subjectCount = mSubjectListData.size();
				// A page, with its picker entry, is added only for questions with options whose
				// type is "2" or that have exactly 4 or 2 options. Anything else is skipped.
				for(int i=0;i<subjectCount;i++){
					SubjectListData subjectListDataItem = mSubjectListData.get(i);
					ArrayList<SubjectListData.SubjectTopicTrunk> subjectTopicTrunk = subjectListDataItem.TOPIC_TRUNK;
					if(subjectTopicTrunk != null && subjectTopicTrunk.size()>0){
						SubjectListData.SubjectTopicTrunk subjectTopicTrunkItem = subjectTopicTrunk.get(0);
						ArrayList<QuestionOptions> mQuestionOptions = subjectTopicTrunkItem.QUESTION_OPTIONS;
						if(mQuestionOptions != null && mQuestionOptions.size() >0){
							
							TextView aTvTitleType = null,aTvTitleNum=null;
							
							String typeId = subjectListDataItem.TOPIC_TYPE_ID;
							// Multiple-choice questions use the list layout with a checkable
							// adapter; single-answer questions use the fixed-row layouts below.
							if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(typeId)){
								View view = mInflater.inflate(R.layout.subject_viewpage_view1, null);
								aTvTitleType = (TextView)view.findViewById(R.id.title_type);
								aTvTitleNum = (TextView)view.findViewById(R.id.title_num);
								TextView tv1 =(TextView)view.findViewById(R.id.title);
								tv1.setText(subjectTopicTrunkItem.QUESTION_TITLE);
								if(FXConstants.isSettingTypeEface){
									tv1.setTextSize(FXConstants.TYPEFACE_SIZE);
								}
								mScrollViewListView = (ScrollViewForListView)view.findViewById(R.id.listview);
								// mSubjectMoListAdapter is overwritten for every multiple-choice
								// page; the submit handler takes its own page's adapter back from
								// the page's list.
								mSubjectMoListAdapter = new SubjectMoListAdapter(this, mQuestionOptions);
								mScrollViewListView.setAdapter(mSubjectMoListAdapter);
								views.add(view);
							}else if(mQuestionOptions.size() == 4){
								View view = mInflater.inflate(R.layout.subject_viewpage_view, null);
								aTvTitleType = (TextView)view.findViewById(R.id.title_type);
								aTvTitleNum = (TextView)view.findViewById(R.id.title_num);
								TextView tv1 = (TextView)view.findViewById(R.id.title);
								tv1.setText(subjectTopicTrunkItem.QUESTION_TITLE);
								mTvSelectA = (TextView)view.findViewById(R.id.tv_content_a);
								mTvSelectB = (TextView)view.findViewById(R.id.tv_content_b);
								mTvSelectC = (TextView)view.findViewById(R.id.tv_content_c);
								mTvSelectD = (TextView)view.findViewById(R.id.tv_content_d);
								if(FXConstants.isSettingTypeEface){
									tv1.setTextSize(FXConstants.TYPEFACE_SIZE);
									mTvSelectA.setTextSize(FXConstants.TYPEFACE_SIZE);
									mTvSelectB.setTextSize(FXConstants.TYPEFACE_SIZE);
									mTvSelectC.setTextSize(FXConstants.TYPEFACE_SIZE);
									mTvSelectD.setTextSize(FXConstants.TYPEFACE_SIZE);
									
									((TextView)view.findViewById(R.id.tv_a)).setTextSize(FXConstants.TYPEFACE_SIZE);
									((TextView)view.findViewById(R.id.tv_b)).setTextSize(FXConstants.TYPEFACE_SIZE);
									((TextView)view.findViewById(R.id.tv_c)).setTextSize(FXConstants.TYPEFACE_SIZE);
									((TextView)view.findViewById(R.id.tv_d)).setTextSize(FXConstants.TYPEFACE_SIZE);
								}
								mTvSelectA.setText(mQuestionOptions.get(0).OPTION_CONTENT);
								mTvSelectB.setText(mQuestionOptions.get(1).OPTION_CONTENT);
								mTvSelectC.setText(mQuestionOptions.get(2).OPTION_CONTENT);
								mTvSelectD.setText(mQuestionOptions.get(3).OPTION_CONTENT);
								views.add(view);
							}else if(mQuestionOptions.size() == 2){
								// The two-row layout, filled from options 0 and 1 as A and B.
								View view = mInflater.inflate(R.layout.subject_viewpage_view2, null);
								aTvTitleType = (TextView)view.findViewById(R.id.title_type);
								aTvTitleNum = (TextView)view.findViewById(R.id.title_num);
								TextView tv1 = (TextView)view.findViewById(R.id.title);
								tv1.setText(subjectTopicTrunkItem.QUESTION_TITLE);
								mTvSelectA = (TextView)view.findViewById(R.id.tv_content_a);
								mTvSelectB = (TextView)view.findViewById(R.id.tv_content_b);
								if(FXConstants.isSettingTypeEface){
									tv1.setTextSize(FXConstants.TYPEFACE_SIZE);
									mTvSelectA.setTextSize(FXConstants.TYPEFACE_SIZE);
									mTvSelectB.setTextSize(FXConstants.TYPEFACE_SIZE);
									
									((TextView)view.findViewById(R.id.tv_a)).setTextSize(FXConstants.TYPEFACE_SIZE);
									((TextView)view.findViewById(R.id.tv_b)).setTextSize(FXConstants.TYPEFACE_SIZE);
								}
								mTvSelectA.setText(mQuestionOptions.get(0).OPTION_CONTENT);
								mTvSelectB.setText(mQuestionOptions.get(1).OPTION_CONTENT);
								views.add(view);
							}
							
							
							// aTvTitleType is non-null only when one of the layouts above was
							// inflated, so skipped questions get no title work, no picker entry
							// and no place in mPageSubjects.
							if(aTvTitleType != null){
								if(FXConstants.isSettingTypeEface){
									aTvTitleNum.setTextSize(FXConstants.TYPEFACE_SIZE);
									aTvTitleType.setTextSize(FXConstants.TYPEFACE_SIZE);
								}
								showSubjectTitle(subjectListDataItem, aTvTitleType);
								mPageSubjects.add(subjectListDataItem);
								// The label uses views.size() after the page was added, so the
								// third page built is labelled with 3 and picker row i maps to
								// pager index i.
								aSelectSubject.add(new String(getString(R.string.subject_text_select_subjuect,views.size())));
							}
							
							if(aTvTitleNum != null){
								// Shows the page number over the number of questions received,
								// skipped ones included. With 5 questions where the third is
								// skipped, the fourth question shows "3/5".
								aTvTitleNum.setText(views.size()+"/"+subjectCount);
							}
						}
					}
				}
				// The adapters are set only after the loop, so the pager's getCount sees the full
				// views list from the start.
				mSelectAdapter = new SelectSubjectAdapter(this, aSelectSubject);
				mLvSubject.setAdapter(mSelectAdapter);
				mViewPager.setAdapter(mPagerAdapter);
			}else{
				new AlertDialog.Builder(this).setTitle(R.string.prompt)
				.setMessage(R.string.subject_text_isnull_sub)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	finish();
	                }
	            }).show();
			}
			// Called after the pager adapter is set, so a resume jump lands on a built page.
			setCurrentPage();
		}else if(obj instanceof AddFavouriteResponse){
			AddFavouriteResponse favouriteResponse = (AddFavouriteResponse)obj;
			// Only a result of exactly "success" marks the question locally; otherwise the
			// server's message is shown.
			if ("success".equals(favouriteResponse.result)) {
				FXAccountManager.setFavouriteInfo(sid, "isFavourite");
				showToast(R.string.favourite_text_add_success);
			} else {
				showToast(favouriteResponse.message);
			}

		}else if(obj instanceof MarkSubjectResponse){
			MarkSubjectResponse response = (MarkSubjectResponse)obj;
			// The answer-log reply causes no screen change, whatever its result.
			if("success".equals(response.result)){
			}
		}
	}
	
	
	private void showSubjectTitle(SubjectListData aSubjectListDataItem,
			TextView aTvTitleType) {
		// Types other than the three checked leave the layout's own title-type text unchanged.
		String typeId = aSubjectListDataItem.TOPIC_TYPE_ID;
		if(FXConstants.SUBJECT_SELECT_RADIO.equals(typeId)){
			aTvTitleType.setText(getString(R.string.propertysetting_text_radiotitle));
		}else if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(typeId)){
			aTvTitleType.setText(getString(R.string.propertysetting_text_multipletitle));
		}else if(FXConstants.SUBJECT_SELECT_JUDGE.equals(typeId)){
			aTvTitleType.setText(getString(R.string.propertysetting_text_judgetitle));
		}
	}
	/**
	 * Sets the single-choice selection to the shown page's own choice, or none, on every page
	 * change, so a choice made on one page does not count on another.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			selectType = mSelectTypes.containsKey(position) ? mSelectTypes.get(position) : -1;
			// Also clears the pressed look left by the add-favourite button on the previous page.
			mAddFavourite.setBackgroundResource(R.drawable.btn_collection_selector);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}; 
	private AdapterView.OnItemClickListener mOnItem = new AdapterView.OnItemClickListener() {
		// Picker rows and pages are built in the same step and in the same order, so the row
		// position is used directly as the pager index.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mViewPager.setCurrentItem(position);
			mRlSelectSubject.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Pages come from the prebuilt views list rather than being inflated again. Each instantiation
	 * tags the view with its position and calls showPager again, so listeners are reattached while
	 * state already on the view, such as a revealed answer, persists.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as returned by instantiateItem.
			return view == object;
		}

		public int getCount() {
			return views.size();
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		public CharSequence getPageTitle(int position) {
			return null;
		}

		public Object instantiateItem(View container, int position) {
			View contentView = views.get(position);
			// showPager reads this tag to find the page's question and its key in mSelectTypes.
			contentView.setTag(position);
			showPager(contentView);
			((ViewPager) container).addView(contentView);
			return views.get(position);
		}
	};
	boolean isA = true;
	boolean isB = true;
	boolean isC = true;
	boolean isD = true;
	private void showPager(final View contentView) {
		// The row and submit fields are overwritten each time a page is instantiated, so they
		// refer to the latest such page; the listeners below capture contentView and position
		// instead. findViewById returns null for rows a layout lacks.
		mSelectALayout = (RelativeLayout) contentView.findViewById(R.id.select_a);
		mSelectBLayout = (RelativeLayout) contentView.findViewById(R.id.select_b);
		mSelectCLayout = (RelativeLayout) contentView.findViewById(R.id.select_c);
		mSelectDLayout = (RelativeLayout) contentView.findViewById(R.id.select_d);
		mBtnSubmit = (Button)contentView.findViewById(R.id.btn_submit);
		final int position = (Integer)contentView.getTag();
		
		// Pager position and mPageSubjects index match because both lists grow together in
		// inflateContentViews.
		final SubjectListData mItem = mPageSubjects.get(position);
		// Judge questions ("6"), and single choice ("1") on the two-option layout, which has no C
		// row, use only the A and B rows. Other single choice uses A to D. Multiple choice ("2")
		// uses the list adapter, so no row listeners are set.
		if(FXConstants.SUBJECT_SELECT_JUDGE.equals(mItem.TOPIC_TYPE_ID) || (FXConstants.SUBJECT_SELECT_RADIO.equals(mItem.TOPIC_TYPE_ID) && mSelectCLayout == null)){
			mSelectALayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selectType is the shown page's choice: 1 to 4 for A to D, -1 for no choice.
				// mSelectTypes keeps it for the page, for when the page is shown again.
				selectType = 1;
				mSelectTypes.put(position, selectType);
				mTvSelectIconA = (TextView)contentView.findViewById(R.id.tv_select_a);
				mTvSelectIconB = (TextView)contentView.findViewById(R.id.tv_select_b);
				
				mTvSelectIconA.setBackgroundResource(R.drawable.btn_select_true);
				mTvSelectIconB.setBackgroundResource(R.drawable.btn_select_false);
			}
		});
		
		// This B listener belongs to the same judge and two-row branch as the A listener above.
		mSelectBLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectType = 2;
				mSelectTypes.put(position, selectType);
				mTvSelectIconA = (TextView)contentView.findViewById(R.id.tv_select_a);
				mTvSelectIconB = (TextView)contentView.findViewById(R.id.tv_select_b);
				
				mTvSelectIconA.setBackgroundResource(R.drawable.btn_select_false);
				mTvSelectIconB.setBackgroundResource(R.drawable.btn_select_true);
			}
		});
		}else if(FXConstants.SUBJECT_SELECT_RADIO.equals(mItem.TOPIC_TYPE_ID)){
			// Four-row single choice: each row stores its number in selectType and mSelectTypes
			// and draws its own icon selected and the other three unselected.
			mSelectALayout.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					selectType = 1;
					mSelectTypes.put(position, selectType);
					mTvSelectIconA = (TextView)contentView.findViewById(R.id.tv_select_a);
					mTvSelectIconB = (TextView)contentView.findViewById(R.id.tv_select_b);
					mTvSelectIconC = (TextView)contentView.findViewById(R.id.tv_select_c);
					mTvSelectIconD = (TextView)contentView.findViewById(R.id.tv_select_d);
					mTvSelectIconA.setBackgroundResource(R.drawable.btn_select_true);
					mTvSelectIconB.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconC.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconD.setBackgroundResource(R.drawable.btn_select_false);
					
				}
			});
		
			mSelectBLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectType = 2;
					mSelectTypes.put(position, selectType);
					mTvSelectIconA = (TextView)contentView.findViewById(R.id.tv_select_a);
					mTvSelectIconB = (TextView)contentView.findViewById(R.id.tv_select_b);
					mTvSelectIconC = (TextView)contentView.findViewById(R.id.tv_select_c);
					mTvSelectIconD = (TextView)contentView.findViewById(R.id.tv_select_d);
					mTvSelectIconA.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconB.setBackgroundResource(R.drawable.btn_select_true);
					mTvSelectIconC.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconD.setBackgroundResource(R.drawable.btn_select_false);
					
				}
			});
			
			mSelectCLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectType = 3;
					mSelectTypes.put(position, selectType);
					mTvSelectIconA = (TextView)contentView.findViewById(R.id.tv_select_a);
					mTvSelectIconB = (TextView)contentView.findViewById(R.id.tv_select_b);
					mTvSelectIconC = (TextView)contentView.findViewById(R.id.tv_select_c);
					mTvSelectIconD = (TextView)contentView.findViewById(R.id.tv_select_d);
					mTvSelectIconA.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconB.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconC.setBackgroundResource(R.drawable.btn_select_true);
					mTvSelectIconD.setBackgroundResource(R.drawable.btn_select_false);
					
				}
			});
			
			mSelectDLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectType = 4;
					mSelectTypes.put(position, selectType);
					mTvSelectIconA = (TextView)contentView.findViewById(R.id.tv_select_a);
					mTvSelectIconB = (TextView)contentView.findViewById(R.id.tv_select_b);
					mTvSelectIconC = (TextView)contentView.findViewById(R.id.tv_select_c);
					mTvSelectIconD = (TextView)contentView.findViewById(R.id.tv_select_d);
					mTvSelectIconA.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconB.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconC.setBackgroundResource(R.drawable.btn_select_false);
					mTvSelectIconD.setBackgroundResource(R.drawable.btn_select_true);
					
				}
			});
		}else if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(mItem.TOPIC_TYPE_ID)){
			
		}
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only questions with a non-empty trunk got a page, so reading the first trunk
				// here does not go out of range.
				ArrayList<SubjectListData.SubjectTopicTrunk> aSubjectTopicTrunk = mItem.TOPIC_TRUNK;
				ArrayList<QuestionOptions> aQuestionOptions = aSubjectTopicTrunk.get(0).QUESTION_OPTIONS;
				
				mTvIsTrue = (TextView) contentView.findViewById(R.id.tv_istrue);
				mTvIsTrue.setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.answer_layout).setVisibility(View.VISIBLE);
				
				mTvAnswerTrue = (TextView) contentView.findViewById(R.id.tv_answer_true);
				if(FXConstants.isSettingTypeEface){
					mTvAnswerTrue.setTextSize(FXConstants.TYPEFACE_SIZE);
					((TextView)contentView.findViewById(R.id.tv_answer_title)).setTextSize(FXConstants.TYPEFACE_SIZE);
				}
				// Hiding the submit button on the kept view stops the page being submitted again,
				// even after the pager rebuilds it.
				contentView.findViewById(R.id.btn_submit).setVisibility(View.INVISIBLE);
				
				if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(mItem.TOPIC_TYPE_ID)){
					// Takes the adapter from this page's own list, since the shared field holds
					// the last built page's adapter.
					mSubjectMoListAdapter = (SubjectMoListAdapter) ((ScrollViewForListView) contentView.findViewById(R.id.listview)).getAdapter();
					HashMap<Integer, Boolean> state = mSubjectMoListAdapter.getState();
					String options = "";
					// Builds the user's letters in adapter order from entries whose state is
					// non-null; checking the first and third options, with CHARAT "A" and "C",
					// gives "AC".
					for(int j = 0;j<mSubjectMoListAdapter.getCount();j++){
						System.out.println("state.get(" + j + ")==" + state.get(j));
						if (state.get(j) != null) {

							QuestionOptions aItem = (QuestionOptions)mSubjectMoListAdapter.getItem(j);
							options += aItem.CHARAT;
						}
					}
						
					String trueStr ="";
					// Builds the correct letters in the same option order as the adapter, which
					// was built from this same list, so the exact string comparison below grades
					// the whole set. For example, "AC" against a correct "ABC" is marked wrong.
					for(int i=0;i<aQuestionOptions.size();i++){
						QuestionOptions aItem = aQuestionOptions.get(i);
						if("1".equals(aItem.ISTRUE)){
							trueStr += aItem.CHARAT;
						}
					}
					answer = trueStr;
					useranswer = options;
					
					if(options.equals(trueStr)){
						mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
					}else{
						mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_cuo);
					}
					mTvAnswerTrue.setText(trueStr);
				}else{
					// Every non-"2" page has at least two options, because only 4- and 2-option
					// questions get pages, so reading indexes 0 and 1 does not go out of range.
					// A 2-option page is graded on A and B alone, whatever its type.
					String a = aQuestionOptions.get(0).ISTRUE;
					String b = aQuestionOptions.get(1).ISTRUE;
					
					// Worked case: with a = "0" and b = "1", choosing B (selectType 2) shows the
					// correct icon and sends answer "B" with useranswer "B"; with no choice (-1)
					// it shows the wrong icon and sends useranswer "".
					if(FXConstants.SUBJECT_SELECT_JUDGE.equals(mItem.TOPIC_TYPE_ID) || aQuestionOptions.size() == 2){
						if("1".equals(a)&& selectType ==1){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else if("1".equals(b) && selectType ==2){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else{
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_cuo);
						}
						String trueStr=null;
						if("1".equals(a)){
							trueStr = "A";
						}else if("1".equals(b)){
							trueStr = "B";
						}
						mTvAnswerTrue.setText(trueStr);
						answer = trueStr;
						useranswer = "";
						if(1==selectType){
							useranswer = "A";
						}else if(2==selectType){
							useranswer ="B";
						}
					}else {
					// Indexes 2 and 3 exist here, as only 4-option questions reach this branch.
					String c = aQuestionOptions.get(2).ISTRUE;
					String d = aQuestionOptions.get(3).ISTRUE;
					if(FXConstants.SUBJECT_SELECT_RADIO.equals(mItem.TOPIC_TYPE_ID)){
						if("1".equals(a)&& selectType ==1){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else if("1".equals(b) && selectType ==2){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else if("1".equals(c) && selectType ==3){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else if("1".equals(d) && selectType ==4){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else{
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_cuo);
						}
						
						// The first option flagged "1" gives the correct letter, so only one
						// letter is ever reported for single choice.
						String trueStr=null;
						if("1".equals(a)){
							trueStr = "A";
						}else if("1".equals(b)){
							trueStr = "B";
						}else if("1".equals(c)){
							trueStr = "C";
						}else if("1".equals(d)){
							trueStr = "D";
						}
						answer = trueStr;
						useranswer = "";
						if(1==selectType){
							useranswer = "A";
						}else if(2==selectType){
							useranswer ="B";
						}else if(3==selectType){
							useranswer ="C";
						}else if(4==selectType){
							useranswer ="D";
						}
						mTvAnswerTrue.setText(trueStr);
					}else if(FXConstants.SUBJECT_SELECT_MULTIPLE.equals(mItem.TOPIC_TYPE_ID)){
						boolean A=false,B=false,C=false,D=false;
						String trueStr ="";
						if("1".equals(a)){
							A = true;
							trueStr ="A";
						}
						if("1".equals(b)){
							B = true;
							trueStr +="B";
						}
						if("1".equals(c)){
							C = true;
							trueStr += "C";
						}
						if("1".equals(d)){
							D = true;
							trueStr +="D";
						}
						mTvAnswerTrue.setText(trueStr);
						
						boolean isTrueA = false;
						boolean isTrueB = false;
						boolean isTrueC = false;
						boolean isTrueD = false;
						if(!isA){
							if(A){
								isTrueA = true;
							} else {
								isTrueA = false;
							}
						}
						if(!isB){
							if(B){
								isTrueB = true;
							} else {
								isTrueB = false;
							}
						}
						if(!isC){
							if(C){
								isTrueC = true;
							} else {
								isTrueC = false;
							}
						}
						if(!isD){
							if(D){
								isTrueD = true;
							} else {
								isTrueD = false;
							}
						}
						
						if(isTrueA && isTrueB && isTrueC && isTrueD){
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_dui);
						}else{
							mTvIsTrue.setBackgroundResource(R.drawable.btn_tubiao_cuo);
						}
						
					}
				  }
				}
				  // Set last, after answer and useranswer, so markSubject sends one consistent set
				  // of values for this page.
				  currentTypeId = mItem.TOPIC_TYPE_ID;
				  markSubject();
			}
		});
	}

}
