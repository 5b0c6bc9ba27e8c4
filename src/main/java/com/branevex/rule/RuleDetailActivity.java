/*
 * Shows one rule or one encyclopedia entry, chosen by the "from" extra. handleCreate reads the
 * "id" extra, sets the matching title and starts an async request through DataServer with
 * basicHandler. initContentView builds the layout and keeps every label in a field.
 * inflateContentViews then fills those fields from whichever response type it receives. The fields
 * are assigned in initContentView, so that method must have run before a response is rendered.
 */
package com.branevex.rule;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

/**
 * 规章详情  ====== 百科词条详情
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleDetailActivity extends BaseActivity {
	
	/** 标题 */
	private TextView mTvTitle;
	
	/** 小标题顶级 */
	private TextView mTvTop;
	
	/** 小标题次级 */
	private TextView mTvSub;
	
	/** 发文 */
	private TextView mTvRelease;
	
	/** 发文时间 */
	private TextView  mTvReleaseTime;
	
	/** 终止时间 */
	private TextView mTvEndTime;
	
	/** 执行时间 */
	private TextView mTvExecutionTime;
	
	/** 内容 */
	private WebView  mWVContent;
	
	/** 发文布局 */
	private LinearLayout mReleaseLayout;
	
	/** 包含时间的总布局 */
	private LinearLayout mLLRuleTime,mLLRuleType;
	
	/**
	 * The type label and the labels of the release layout, kept so they can be resized together
	 * with the other text views.
	 */
	private TextView rule_text_type_tv,tv_left,tv_rigth,tv_left_2,tv_text_execution;
	
	/** 传过来的ID*/
	private String id ;

	@Override
	public void handleCreate() {
		Intent intent = getIntent() ;
		// The same extra carries a rule's fg_id or an entry's id, depending on "from".
		id = intent.getStringExtra("id");
		String from = intent.getStringExtra("from");
		// The literal comes first, so a null "from" matches neither branch; then no title is set
		// and no request is sent.
		if ("rule".equals(from)) {
			setTitleContent(R.string.rule_text_top_title);
			loadRuleDatas() ;
		}else if ("entry".equals(from)) {
			setTitleContent(R.string.rule_text_top_title_entry);
			loadEntryDatas() ;
		}
		
	}
	
	private void loadRuleDatas() {
		// Rules are fetched with a GET request whose fg_id is the received id.
		RuleDetailRequest mRequest=new RuleDetailRequest("http://encyclopedia.example/Mobile/fg.aspx");
		mRequest.fg_id = id ;
		DataServer.asyncGetData(mRequest, RuleDetailResponse.class, basicHandler);
	}
	
	private void loadEntryDatas() {
		EntryDetailRequest mRequest=new EntryDetailRequest("http://encyclopedia.example/Mobile/ct.aspx");
		mRequest.id = id ;
		// Entries use their own request and response classes, with the id sent as "id".
		DataServer.asyncGetData(mRequest, EntryDetailResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View  contentView=LayoutInflater.from(this).inflate(R.layout.rule_detail_layout, null , false);
		mReleaseLayout=(LinearLayout) contentView.findViewById(R.id.content_layout);
		mTvTitle=(TextView) contentView.findViewById(R.id.tv_title);
		mTvTop=(TextView) contentView.findViewById(R.id.tv_type_top);
		mTvSub=(TextView)contentView.findViewById(R.id.tv_type_sub);
		View releaseView ;
		// The release block has two layouts. A size of 20 picks the big one, while 18 or less
		// picks the small one.
		if (FXConstants.TYPEFACE_SIZE > 18) {
			releaseView=LayoutInflater.from(this).inflate(R.layout.rule_release_view_big, null);
		}else {
			releaseView=LayoutInflater.from(this).inflate(R.layout.rule_release_view_small, null);
		}
		// These labels and the time layout live in the release view, not in contentView, so they
		// are looked up there.
		mTvRelease=(TextView) releaseView.findViewById(R.id.tv_release);
		mTvReleaseTime=(TextView) releaseView.findViewById(R.id.tv_release_time);
		mTvEndTime=(TextView) releaseView.findViewById(R.id.tv_endtime);
		mTvExecutionTime=(TextView) releaseView.findViewById(R.id.tv_execution_time);
		mWVContent=(WebView) contentView.findViewById(R.id.wv_content);
		mLLRuleType=(LinearLayout) contentView.findViewById(R.id.ll_rule_type);
		mLLRuleTime=(LinearLayout) releaseView.findViewById(R.id.ll_rule_time);
		rule_text_type_tv=(TextView) contentView.findViewById(R.id.rule_text_type_tv);
		tv_left=(TextView) releaseView.findViewById(R.id.tv_left);
		tv_rigth=(TextView) releaseView.findViewById(R.id.tv_rigth);
		tv_left_2=(TextView) releaseView.findViewById(R.id.tv_left_2);
		tv_text_execution=(TextView) releaseView.findViewById(R.id.tv_text_execution);
		// When the user has set a text size, it is applied to every text view held in a field.
		if(FXConstants.isSettingTypeEface){
			mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvTop.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvSub.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvReleaseTime.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvRelease.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvEndTime.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvExecutionTime.setTextSize(FXConstants.TYPEFACE_SIZE);
			
			rule_text_type_tv.setTextSize(FXConstants.TYPEFACE_SIZE);
			tv_left.setTextSize(FXConstants.TYPEFACE_SIZE);
			tv_rigth.setTextSize(FXConstants.TYPEFACE_SIZE);
			tv_left_2.setTextSize(FXConstants.TYPEFACE_SIZE);
			tv_text_execution.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		
		// The release view is attached inside content_layout, which makes its labels part of the
		// screen.
		mReleaseLayout.addView(releaseView);
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {
	}

	@Override
	protected void inflateContentViews(Object response) {
		super.inflateContentViews(response);
		if (response instanceof RuleDetailResponse) {
			RuleDetailResponse mResponse = (RuleDetailResponse) response ;
			// Concatenating with an empty string turns a null field into the text "null" instead
			// of throwing.
			mTvTitle.setText(mResponse.title+"");
			mTvTop.setText(mResponse.topclass+"");
			mTvSub.setText(mResponse.subclass+"");
			mTvRelease.setText(mResponse.promulgated+"");
			mTvReleaseTime.setText(mResponse.publisheddate+"");
			mTvEndTime.setText(mResponse.enddate+"");
			mTvExecutionTime.setText(mResponse.performdate+"");  //执行时间
			// The HTML body is loaded as UTF-8 with no base URL.
			mWVContent.loadDataWithBaseURL(null, mResponse.content, "text/html", "utf-8", null);
		}else if (response instanceof EntryDetailResponse) {
			EntryDetailResponse mResponse = (EntryDetailResponse) response ;
			mTvTitle.setText(mResponse.title+"");
			mTvTop.setText(mResponse.topclass+"");
			mTvSub.setText(mResponse.subclass+"");
			mWVContent.loadDataWithBaseURL(null, mResponse.content, "text/html", "utf-8", null);
			// Entries carry no publication or time data, so the time layout is hidden.
			mLLRuleTime.setVisibility(View.GONE); //隐藏时间布局
		}
	}

}
