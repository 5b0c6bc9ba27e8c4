/*
 * Composes and submits a post in one of three modes chosen in initContentView from the intent
 * extras. A non-empty "title" extra gives a reply, a "subjectData" option list gives a question
 * post, and otherwise it is a new thread in the forum named by the "fid" extra. The title bar's
 * right button checks the input and sends either a NewPostsRequest or an AcanswerPostsRequest. The
 * async NewPostsResponse comes back in inflateContentViews, which shows the server errors or
 * closes the page on success.
 */
package com.branevex.acanswers.newposts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.taxnotes.subject.QuestionOptions;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 新建答案贴子页面
 * */
public class NewPostsActivity extends BaseActivity {
	private EditText mEtTitle,mEtContent;
	private TextView mTvContent;
	/**
	 * mTitle and mContent are filled just before sending and read by sendPosts or
	 * sendAcanswerPosts; only sendPosts sends mFid.
	 */
	private String mFid,mTitle,mContent,mSid;
	/**
	 * A new thread has isNewPost true, a reply has isReplyPost true, and a question post has both
	 * false.
	 */
	private boolean isNewPost=true,isReplyPost =false;
	@Override
	public void handleCreate() {
		setTitleContent(R.string.acanswers_text_newposts_top_title);
		setTitleRightBackground(R.drawable.btn_reply_send);
		setTitleRightVisibility(View.VISIBLE);
		
		// The reply title appears only if initContentView has already set isReplyPost; otherwise
		// the new-post title stays.
		if(isReplyPost){
			setTitleContent(R.string.acanswers_text_replyposts_browse_top_title);
		}
	}
	
	@Override
	public View initContentView() {
		Intent aIntent= getIntent();
		Bundle aBundle = aIntent.getExtras();
		ArrayList<QuestionOptions> mQuestionOptions=(ArrayList<QuestionOptions>)aBundle.getSerializable("subjectData");
		String aTitle = aBundle.getString("title");
		View aView;
		// The title is checked first, so an intent carrying both title and subjectData becomes a
		// reply.
		if(aTitle!=null&&!"".equals(aTitle)){//用我的解答 回复时
			isNewPost =false;
			isReplyPost = true;
			mFid ="111";//需要传固定的fid
			// Reply and question modes share a layout whose body is a read-only TextView, so only
			// the title is typed and mEtContent stays unset.
			aView=LayoutInflater.from(this).inflate(R.layout.newposts_answer_layout,null , false);
			mTvContent=(TextView)aView.findViewById(R.id.content_tv);
			mEtTitle=(EditText)aView.findViewById(R.id.title_et);
			
			if(FXConstants.isSettingTypeEface){
				mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
				mEtTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
				((TextView)aView.findViewById(R.id.acanswers_text_answer_title_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
				((TextView)aView.findViewById(R.id.anacwer_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			
			((TextView)aView.findViewById(R.id.acanswers_text_answer_title_tv)).setText("我的解答");
			((TextView)aView.findViewById(R.id.anacwer_tv)).setText("我的解答：");
			
			
			mSid=aBundle.getString("SID");
		
			// In reply mode the body shows the passed title text.
			mTvContent.setText(aTitle);
		}else if(mQuestionOptions!=null){//用我的提问 点击提问文时
			isNewPost =false;
			mFid ="111";//需要传固定的fid
			aView=LayoutInflater.from(this).inflate(R.layout.newposts_answer_layout,null , false);
			mTvContent=(TextView)aView.findViewById(R.id.content_tv);
			mEtTitle=(EditText)aView.findViewById(R.id.title_et);
			
			if(FXConstants.isSettingTypeEface){
				mTvContent.setTextSize(FXConstants.TYPEFACE_SIZE);
				mEtTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
				((TextView)aView.findViewById(R.id.acanswers_text_answer_title_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
				((TextView)aView.findViewById(R.id.anacwer_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			
			mSid=aBundle.getString("SID");
			String aTopicTypeId = aBundle.getString("TOPIC_TYPE_ID");
			String aTitleStr = aBundle.getString("QUESTION_TITLE");
			String aTopicTypeStr="";
			// Topic type ids other than "1", "2" and "6" leave the label empty, so the body then
			// starts with ":".
			if("1".equals(aTopicTypeId)){
				aTopicTypeStr = getString(R.string.propertysetting_text_radiotitle);
			}else if("2".equals(aTopicTypeId)){
				aTopicTypeStr = getString(R.string.propertysetting_text_multipletitle);
			}else if("6".equals(aTopicTypeId)){
				aTopicTypeStr = getString(R.string.propertysetting_text_judgetitle);
			}
			
			StringBuilder aQuestionOptionsStr = new StringBuilder();
			// Only lists of exactly four or two options are written out; any other size adds no
			// option lines. Example: type "6", question "Q" and options "Yes","No" give the judge
			// label, then ":Q\r\n A.Yes\r\n B.No".
			if(mQuestionOptions.size()==4){
				aQuestionOptionsStr.append("\r\n A."+mQuestionOptions.get(0).OPTION_CONTENT);
				aQuestionOptionsStr.append("\r\n B."+mQuestionOptions.get(1).OPTION_CONTENT);
				aQuestionOptionsStr.append("\r\n C."+mQuestionOptions.get(2).OPTION_CONTENT);
				aQuestionOptionsStr.append("\r\n D."+mQuestionOptions.get(3).OPTION_CONTENT);
			}else if(mQuestionOptions.size()==2){
				aQuestionOptionsStr.append("\r\n A."+mQuestionOptions.get(0).OPTION_CONTENT);
				aQuestionOptionsStr.append("\r\n B."+mQuestionOptions.get(1).OPTION_CONTENT);
			}
			
			StringBuilder aContentStr = new StringBuilder();
			aContentStr.append(aTopicTypeStr);
			aContentStr.append(":");
			aContentStr.append(aTitleStr);
			aContentStr.append(aQuestionOptionsStr.toString());
			
			mTvContent.setText(aContentStr.toString());
		}else{
			// A new thread takes both title and content from editable fields; fid is null if the
			// extra is absent.
			isNewPost=true;
			mFid = aIntent.getStringExtra("fid");
			aView = LayoutInflater.from(this).inflate(R.layout.newposts_layout,null , false);
			mEtContent =(EditText)aView.findViewById(R.id.content_et);
			mEtTitle=(EditText)aView.findViewById(R.id.title_et);
			
			if(FXConstants.isSettingTypeEface){
				mEtContent.setTextSize(FXConstants.TYPEFACE_SIZE);
				mEtTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
				((TextView)aView.findViewById(R.id.title_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
				((TextView)aView.findViewById(R.id.content_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			}
			
		}
		return aView;
	}

	@Override
	protected void customOnClick(View v) {

	}
	@Override
	protected void onClickTitleRight(View view) {
		super.onClickTitleRight(view);
		
		// A new thread needs both fields filled. The other modes need only a title, because their
		// body comes from the read-only TextView.
		if(isNewPost){
			if(checkContent()){
				sendPosts();
			}
		}else{
			mTitle=mEtTitle.getText().toString().trim();
			if(mTitle!=null&&!"".equals(mTitle)){
				// The mode decides the prefix: typing "abc" in reply mode sends "我的解答：abc", and in
				// question mode "我的提问：abc".
				if(isReplyPost){
					mTitle = "我的解答："+mTitle;
				}else{
					mTitle = "我的提问："+mTitle;
				}
			}else{
				showErrorDialog(R.string.acanswers_text_answer_title_isnull);
				return ;
			}
			mContent=mTvContent.getText().toString();
			sendAcanswerPosts();
		}
	}
	
	//发表您的答案/问题
	private void sendAcanswerPosts(){
		
		// Action, username and sid go in the query string, while title and content travel as
		// request fields.
		String aUrl = "http://bbs.school.example/api/mobile.php"+"?action=newquestion&username="+FXAccountManager.getAccountCode()+
				"&sid="+mSid;
		
		AcanswerPostsRequest aAcanswerPostsRequest = new AcanswerPostsRequest(aUrl);
		aAcanswerPostsRequest.title = mTitle;
		aAcanswerPostsRequest.content = mContent;
		
		DataServer.asyncGetData(aAcanswerPostsRequest, NewPostsResponse.class, basicHandler);
	}

	//发表贴子
	private void sendPosts(){
		NewPostsRequest request= new NewPostsRequest("http://bbs.school.example/api/mobile.php");
		request.username =  FXAccountManager.getAccountCode();
		request.title=mTitle;
		request.content = mContent;
		request.fid =mFid;
		
		DataServer.asyncGetData(request, NewPostsResponse.class, basicHandler);
	}
	
	//验证 输入的文字内容
	private boolean checkContent(){
		boolean isCheckSuccess = false;
		mTitle =mEtTitle.getText().toString().trim();
		mContent = mEtContent.getText().toString().trim();
		// trim() makes whitespace-only input count as empty; only the first empty field is
		// reported.
		if(mTitle==null||"".equals(mTitle)){
			showErrorDialog(R.string.acanswers_text_newposts_title_isnull);
			isCheckSuccess = false;
		}else if(mContent==null||"".equals(mContent)){
			showErrorDialog(R.string.acanswers_text_newposts_content_isnull);
			isCheckSuccess = false;
		}else{
			isCheckSuccess = true;
		}
		
		return isCheckSuccess;
	}
	
	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if(obj instanceof NewPostsResponse){
			NewPostsResponse mResponse = (NewPostsResponse)obj;
			// Each error is added with a leading space, so ["a","b"] becomes " a b". The page
			// stays open so the user can edit and resend.
			if(!"success".equals(mResponse.result)){
				ArrayList<String> errorDatas = mResponse.error;
				String errorStr="";
				for(int i=0;i<errorDatas.size();i++){
					errorStr+=" "+errorDatas.get(i);
				}
				
				showErrorDialog(errorStr);
				return ;
			}
			
			// On success the page closes, and the browse list reloads in its onResume.
			showToast("贴子发表成功.");
			finish();
		}
	}
	
}
