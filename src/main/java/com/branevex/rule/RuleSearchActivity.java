/*
 * Searches either rules or encyclopedia entries by keyword, in a mode fixed by the "search" extra.
 * A search-button click trims the input, sends the keyword as q to the list endpoint for that mode
 * and hides the keyboard. A response either fills the list through a new RuleAdapter or shows the
 * no-content message. Tapping a row opens RuleDetailActivity with the "id" and "from" extras that
 * activity reads.
 */
package com.branevex.rule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.rule.EntryNewResponse.EntryNewData;
import com.branevex.rule.RuleNewResponse.RuleNewData;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 规章制度 查询
 * 
 * @package com.branevex.rule
 * 
 */
public class RuleSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/** 搜索 文本框 */
	private EditText mEtSearch;
	
	/** 规章制度 内容 列表*/
	private ListView mListView;
	
	/** 规章制度 适配器 */
	private RuleAdapter mRuleAdapter;
	
	/** 提示内容 */
	private TextView mTvNotContent;
	
	/**
	 * Set once in handleCreate. It picks the endpoint and the response class for every search.
	 */
	private boolean isRule ;
	
	@Override
	public void handleCreate() {
		int title = 0 ;
		String searchStr = getIntent().getStringExtra("search");
		if (searchStr.equals("rule")) {
			isRule = true ;
			title = R.string.rule_text_title_search;
		}else if (searchStr.equals("entry")) {
			isRule = false ;
			title = R.string.rule_text_title_search_entry;
		}
		setTitleContent(title);
	}

	@Override
	public View initContentView() {
		View  contentView = LayoutInflater.from(this).inflate(R.layout.rule_search_layout, null, false);
		mEtSearch = (EditText) contentView.findViewById(R.id.et_search);
		// The activity itself is the click listener, and customOnClick switches on the view id.
		contentView.findViewById(R.id.btn_search).setOnClickListener(this);
		mListView = (ListView) contentView.findViewById(R.id.rule_search_listview);
		mListView.setOnItemClickListener(this);
		mTvNotContent = (TextView) contentView.findViewById(R.id.tv_not_content);
		if(FXConstants.isSettingTypeEface){
			mEtSearch.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvNotContent.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Trimming turns input like "  " into an empty string, so blank input gets the toast
			// instead of a request.
			String searchStr = mEtSearch.getText().toString().trim();
			if (searchStr != null && !"".equals(searchStr)) {
				if (isRule) {
					loadRuleDatas(searchStr);
				}else {
					loadEntryDatas(searchStr);
				}
				// The keyboard is hidden only when a request was actually sent.
				removeKeyboard(); //点击查询后,软键盘隐藏
			}else {
				showToast("请输入关键字后再搜索");
			}
			
			break;

		default:
			break;
		}
	}
	
	/***
	 * 点击搜索后,隐藏软键盘
	 */
	public void removeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mEtSearch != null) {
			// Hiding is attempted only while the input method is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
			}
		}
	}
	
	private void loadRuleDatas(String searchStr) {
		RuleSearchRequest mRequest = new RuleSearchRequest("http://encyclopedia.example/Mobile/ListFG.aspx");
		mRequest.q = searchStr ;
		// Rule results use the same response class as the latest-rules list.
		DataServer.asyncGetData(mRequest, RuleNewResponse.class, basicHandler);
	}
	
	private void loadEntryDatas(String searchStr) {
		RuleSearchRequest mRequest = new RuleSearchRequest("http://encyclopedia.example/Mobile/ListCT.aspx");
		mRequest.q = searchStr ;
		// Entry searches reuse RuleSearchRequest and differ only in endpoint and response class.
		DataServer.asyncGetData(mRequest, EntryNewResponse.class, basicHandler);
	}
	
	@Override
	protected void inflateContentViews(Object response) {
		super.inflateContentViews(response);
		if (response instanceof RuleNewResponse) {
			RuleNewResponse mResponse = (RuleNewResponse) response;
			ArrayList<RuleNewData> aRuleNewDatas = mResponse.list;
			
			// A null or empty list hides the list and shows the no-content text instead.
			if (aRuleNewDatas != null&&aRuleNewDatas.size() > 0) {
				// A new adapter replaces earlier results, and onItemClick reads rows from it.
				mRuleAdapter = new RuleAdapter(this, aRuleNewDatas);
				mListView.setAdapter(mRuleAdapter);
				mListView.setVisibility(View.VISIBLE);
				mTvNotContent.setVisibility(View.GONE);
			}else {
				mListView.setVisibility(View.GONE);
				mTvNotContent.setVisibility(View.VISIBLE);
			}
			
		}else if (response instanceof EntryNewResponse) {
			EntryNewResponse mResponse = (EntryNewResponse) response;
			ArrayList<EntryNewData> aEntryNewDatas = mResponse.list;
			
			if (aEntryNewDatas != null&&aEntryNewDatas.size() > 0) {
				// RuleAdapter also takes entry data, so one list shows either kind.
				mRuleAdapter = new RuleAdapter(this, aEntryNewDatas);
				mListView.setAdapter(mRuleAdapter);
				mListView.setVisibility(View.VISIBLE);
				mTvNotContent.setVisibility(View.GONE);
			}else {
				mListView.setVisibility(View.GONE);
				mTvNotContent.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The item's type sets "from" to "rule" or "entry", which tells the detail screen what to
		// load.
		Object item = mRuleAdapter.getItem(position);
		Intent intent = new Intent(this, RuleDetailActivity.class);
		if (item instanceof RuleNewData) {
			intent.putExtra("id", ((RuleNewData)item).fg_id);
			intent.putExtra("from", "rule");
		}else if (item instanceof EntryNewData) {
			intent.putExtra("id", ((EntryNewData)item).id);
			intent.putExtra("from", "entry");
		}
		startActivity(intent);
	}

}
