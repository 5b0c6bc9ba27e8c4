/*
 * Shows a paged list of news items fetched from a remote list endpoint and opens a detail screen
 * when one is tapped. loadDatas sends a request for the current pageNum, and the asynchronous
 * reply comes back through inflateContentViews. That method replaces or extends mDatas, depending
 * on needClear, and then notifies the adapter. Pull-to-refresh restarts from page 1 and clears the
 * list. Pull-up asks for the next page only while the items loaded so far are fewer than the
 * server's total.
 */
package com.branevex.xiaowei;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.branevex.app.NewsDetailActivity;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.view.FXListView;
import com.branevex.xiaowei.XiaoWeiResponse.XiaoWeiData;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class XiaoWeiActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

	private int pageNum = 1;
	// contentCount: items loaded so far; countNum: total reported by the server
	private int contentCount,countNum;
	/**
	 * True when the next successful reply should replace the list (refresh) instead of appending
	 * to it.
	 */
	private boolean needClear = false;
	private XiaoWeiAdapter mXiaoWeiAdapter;
	/**
	 * Handed to the adapter in initContentView; inflateContentViews clears and fills this same
	 * list before calling notifyDataSetChanged.
	 */
	private ArrayList<XiaoWeiData> mDatas = new ArrayList<XiaoWeiData>();

	@Override
	public void handleCreate() {
		setTitleContent(R.string.line_education_detail_title);
		// First load runs with needClear false and pageNum 1, so page 1 is appended to the empty
		// list.
		loadDatas();
	}
	private void loadDatas() {
		String url = "http://portal.example/api.php?action=news_list&catid=3020&";
		XiaoWeiRequest request = new XiaoWeiRequest(url);
		// A new request is built on each call, carrying the page number as a string.
		request.page = pageNum+"";
		DataServer.asyncGetData(request,XiaoWeiResponse.class,basicHandler);
	}
	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.line_education_layout, null, false);
		mListView = (FXListView) contentView.findViewById(R.id.line_education_listview);
		mListView.setOnItemClickListener(this);
		setLFListViewCallback(this);
		setPullLoadEnable(true);
		setPullRefreshEnable(true);
		mXiaoWeiAdapter = new XiaoWeiAdapter(this,mDatas);
		mListView.setAdapter(mXiaoWeiAdapter);
		return contentView;
	}

	@Override
	public void onRefresh(View v) {
		super.onRefresh(v);
		pageNum = 1;
		needClear = true;
		contentCount = 0;
		loadDatas();
	}
	@Override
	public void more(View v) {
		super.more(v);
		// countNum stays 0 until a successful non-empty reply sets it, so a pull-up made before
		// then stops loading. Example: with count "25" and 10 items loaded, page 2 is requested;
		// once 30 are loaded, 30 < 25 fails and loading stops.
		if(contentCount<countNum){
			pageNum++;
			needClear = false;
			loadDatas();
		}else{
			stopLoadMore();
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
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if(obj instanceof XiaoWeiResponse){
			XiaoWeiResponse response = (XiaoWeiResponse) obj;
			if("success".equals(response.result)){
				ArrayList<XiaoWeiData> aDatas = response.list;
				if(needClear){
					mDatas.clear();
					if(aDatas!=null && aDatas.size()>0){
						mDatas.addAll(aDatas);
						// An empty refresh page leaves contentCount at the 0 set in onRefresh.
						contentCount = aDatas.size();
					}
				}else{
					if(aDatas!=null){
						mDatas.addAll(aDatas);
						contentCount = contentCount+aDatas.size();
					}
				}
				mXiaoWeiAdapter.notifyDataSetChanged();
				if(mDatas!=null && mDatas.size()>0){
					// Only updated when the list holds items, so an empty first result leaves
					// countNum unchanged.
					countNum = Integer.valueOf(response.count);
				}
			}else{
				// 没加载到的页下次再要
				if(!needClear)
					pageNum--;
				showErrorDialog("请求出错，请重试.");
			}
		}
	}
	@Override
	protected void customOnClick(View v) {}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		XiaoWeiData bean = (XiaoWeiData) mXiaoWeiAdapter.getItem(position);
		Intent intent = new Intent(this,NewsDetailActivity.class);
		// The detail screen gets the tapped item's contentid and title, plus a "from" tag set to
		// XiaoWei.
		intent.putExtra("contentid", bean.contentid);
		intent.putExtra("from", "XiaoWei");
		intent.putExtra("title", bean.title);
		startActivity(intent);
	}
}
