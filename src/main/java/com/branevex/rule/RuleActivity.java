/*
 * Runs a two-tab paged list, rules and entries, over one ListView and one RuleAdapter, with
 * searchStr naming the active tab. Each tab keeps its own page number, total, loaded count and
 * clear flag. onRefresh resets a tab to page one and sets its flag, and more asks for the next
 * page while fewer than the total are loaded. Both loads share basicHandler, and
 * inflateContentViews fills the matching list. The title-right button opens search for the active
 * tab, and a row tap opens the detail screen with the item's id and its tab.
 */
package com.branevex.rule;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 规章制度首页
 */
public class RuleActivity extends BaseListActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Tab keys, also sent as the search and from extras to the screens this one opens.
	 */
	public static final String RULE_STR = "rule";
	public static final String ENTRY_STR = "entry";

	private TextView mTvRule;
	private TextView mTvEntry;
	private RuleAdapter mRuleAdapter;
	private String searchStr;
	/**
	 * Backing lists for the adapter. They are cleared and appended in place, so the adapter sees
	 * each change after notifyDataSetChanged.
	 */
	private ArrayList<RuleNewResponse.RuleNewData> mRuleNewDatas = new ArrayList<RuleNewResponse.RuleNewData>();
	private ArrayList<EntryNewResponse.EntryNewData> mEntryNewDatas = new ArrayList<EntryNewResponse.EntryNewData>();
	/** 规章内容界面请求第几页 */
	private int pageRuleNum = 1;
	/** 百科内容界面请求第几页 */
	private int pageEntryNum = 1;
	/** 规章内容界面总条数 */
	private int countRuleNum;
	/** 百科内容界面总条数 */
	private int countEntryNum;
	/** 规章内容界面，已经加载的内容数 */
	private int contentRuleCount;
	/** 百科内容界面，已经加载的内容数 */
	private int contentEntryCount;
	/**
	 * When true, the next response for that tab replaces its list instead of appending. onRefresh
	 * sets it and more clears it, so it stays set in between.
	 */
	private boolean needRuleClear = false;
	private boolean needEntryClear = false;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_rule);
		setTitleRightBackground(R.drawable.btn_search);
		setTitleRightVisibility(View.VISIBLE);
		searchStr = RULE_STR;
		loadNewRuleData();
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.rule_layout, null, false);
		contentView.findViewById(R.id.ll_rule).setOnClickListener(this);
		contentView.findViewById(R.id.ll_entry).setOnClickListener(this);
		mListView = (ListView) contentView.findViewById(R.id.rule_listview);
		mTvRule = (TextView) contentView.findViewById(R.id.tv_rule);
		mTvEntry = (TextView) contentView.findViewById(R.id.tv_entry);
		if (FXConstants.isSettingTypeEface) {
			mTvRule.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvEntry.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		// 设置加载数据监听器
		setLFListViewCallback(this);
		// 设置是否需要上拉加载更多
		setPullLoadEnable(true);
		// 设置是否需要下拉刷新
		setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		// The adapter starts on the rule list, matching the initial searchStr.
		mRuleAdapter = new RuleAdapter(this, mRuleNewDatas);
		mListView.setAdapter(mRuleAdapter);
		return contentView;
	}

	/**
	 * 加载规章内容数据
	 */
	private void loadNewRuleData() {
		RuleNewRequest aRequest = new RuleNewRequest("http://baike.example/Mobile/top_fg.aspx");
		aRequest.p = pageRuleNum + "";
		// The page number goes out as a string, and the reply reaches inflateContentViews through
		// basicHandler.
		DataServer.asyncGetData(aRequest, RuleNewResponse.class, basicHandler);
	}

	/**
	 * 加载百科内容数据
	 */
	private void loadNewEntryData() {
		RuleNewRequest aRequest = new RuleNewRequest("http://baike.example/Mobile/top_ct.aspx");
		aRequest.p = pageEntryNum + "";
		// Built with the rule request type; the EntryNewResponse class argument is what routes the
		// reply to the entry branch.
		DataServer.asyncGetData(aRequest, EntryNewResponse.class, basicHandler);
	}

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_rule:
			searchStr = RULE_STR;
			mTvRule.setTextColor(getResources().getColor(R.color.white));
			mTvEntry.setTextColor(getResources().getColor(R.color.black));
			mTvRule.setBackgroundResource(R.drawable.bg_btn_rule);
			mTvEntry.setBackgroundResource(R.drawable.bg_btn_rule_pressed);
			// A tab with cached items is shown from memory, and an empty one is fetched with its
			// current page number.
			if (mRuleNewDatas != null && mRuleNewDatas.size() > 0) {
				mRuleAdapter.setRuleDatas(mRuleNewDatas);
				mRuleAdapter.notifyDataSetChanged();
			} else {
				loadNewRuleData();
			}

			break;
		case R.id.ll_entry:
			searchStr = ENTRY_STR;
			mTvRule.setTextColor(getResources().getColor(R.color.black));
			mTvEntry.setTextColor(getResources().getColor(R.color.white));
			mTvRule.setBackgroundResource(R.drawable.bg_btn_rule_pressed);
			mTvEntry.setBackgroundResource(R.drawable.bg_btn_rule);
			if (mEntryNewDatas != null && mEntryNewDatas.size() > 0) {
				mRuleAdapter.setRuleDatas(mEntryNewDatas);
				mRuleAdapter.notifyDataSetChanged();
			} else {
				loadNewEntryData();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Both tabs share basicHandler, so the response type decides which list it fills, whatever tab
	 * is now active; the adapter shows it only when its tab is active.
	 */
	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof RuleNewResponse) {
			RuleNewResponse mResponse = (RuleNewResponse) obj;
			ArrayList<RuleNewResponse.RuleNewData> aDatas = mResponse.list;
			// Example: after a refresh, page 1 with 10 items clears the list and sets the loaded
			// count to 10, and a further page of 10 appends and makes it 20. A null or empty
			// refresh page leaves the list empty and the count at the 0 set by onRefresh.
			if (needRuleClear) {
				mRuleNewDatas.clear();
				if (aDatas != null && aDatas.size() > 0) {
					mRuleNewDatas.addAll(aDatas);
					contentRuleCount = aDatas.size();
				}
			} else {
				if (aDatas != null) {
					mRuleNewDatas.addAll(aDatas);
					contentRuleCount = contentRuleCount + aDatas.size();
				}
			}

			if (RULE_STR.equals(searchStr)) {
				mRuleAdapter.setRuleDatas(mRuleNewDatas);
				mRuleAdapter.notifyDataSetChanged();
			}
			// The total is read only when the list has items; otherwise the old total stays.
			// Integer.valueOf throws NumberFormatException if count is not numeric.
			if (mRuleNewDatas != null && mRuleNewDatas.size() > 0) {
				countRuleNum = Integer.valueOf(mResponse.count);
			}
		} else if (obj instanceof EntryNewResponse) {
			EntryNewResponse mResponse = (EntryNewResponse) obj;
			ArrayList<EntryNewResponse.EntryNewData> aDatas = mResponse.list;
			if (needEntryClear) {
				mEntryNewDatas.clear();
				if (aDatas != null && aDatas.size() > 0) {
					mEntryNewDatas.addAll(aDatas);
					contentEntryCount = aDatas.size();
				}
			} else {
				if (aDatas != null) {
					mEntryNewDatas.addAll(aDatas);
					contentEntryCount = contentEntryCount + aDatas.size();
				}
			}

			if (ENTRY_STR.equals(searchStr)) {
				mRuleAdapter.setRuleDatas(mEntryNewDatas);
				mRuleAdapter.notifyDataSetChanged();
			}
			if (mEntryNewDatas != null && mEntryNewDatas.size() > 0) {
				countEntryNum = Integer.valueOf(mResponse.count);
			}
		}

	}

	@Override
	public void onRefresh(View v) {
		super.onRefresh(v);
		// Only the active tab is reset, and the other keeps its pages and items.
		if (searchStr.equals(RULE_STR)) {
			pageRuleNum = 1;
			contentRuleCount = 0;
			needRuleClear = true;
			loadNewRuleData();
		} else if (searchStr.equals(ENTRY_STR)) {
			pageEntryNum = 1;
			contentEntryCount = 0;
			needEntryClear = true;
			loadNewEntryData();
		}
	}

	@Override
	public void more(View v) {
		super.more(v);
		if (searchStr.equals(RULE_STR)) {
			// Example: a total of 25 with 20 loaded asks for the next page, and with 25 loaded it
			// stops. Before any response both values are 0, so it stops.
			if (contentRuleCount < countRuleNum) {
				pageRuleNum++;
				needRuleClear = false;
				loadNewRuleData();
			} else {
				stopLoadMore();
			}
		} else if (searchStr.equals(ENTRY_STR)) {
			if (contentEntryCount < countEntryNum) {
				pageEntryNum++;
				needEntryClear = false;
				loadNewEntryData();
			} else {
				stopLoadMore();
			}
		}

	}

	@Override
	public void toDown(View v) {
		super.toDown(v);
	}

	@Override
	public void toUp(View v) {
		super.toUp(v);
	}

	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		Intent intent = new Intent(this, RuleSearchActivity.class);
		intent.putExtra("search", searchStr);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = mRuleAdapter.getItem(position);
		Intent intent = new Intent(this, RuleDetailActivity.class);
		// The item's class picks the id field: fg_id for rules, id for entries.
		if (obj instanceof RuleNewResponse.RuleNewData) {
			intent.putExtra("id", ((RuleNewResponse.RuleNewData) obj).fg_id);
			intent.putExtra("from", RULE_STR);
		} else if (obj instanceof EntryNewResponse.EntryNewData) {
			intent.putExtra("id", ((EntryNewResponse.EntryNewData) obj).id);
			intent.putExtra("from", ENTRY_STR);
		}
		startActivity(intent);

	}

}
