/*
 * Shows a paged news list in a pull-to-refresh list and opens the detail screen when a row is
 * tapped. handleCreate and both pull gestures call loadDatas, which sends an async request for the
 * current page, and inflateContentViews handles the response. pageNum, needClear, contentCount and
 * countNum are shared between the gesture handlers and the response handler. They decide which
 * page is asked for, whether the response replaces or extends the list, and when loading more
 * stops.
 */
package com.branevex.education;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.branevex.app.NewsDetailActivity;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.view.FXListView;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class LineEducationActivity extends BaseListActivity implements AdapterView.OnItemClickListener{
	
	private LineEducationAdapter mLineEducationAdapter;
	private ArrayList<LineEducationResponse.LineEducationData> mDatas;
	/**
	 * Page to request next; it starts at 1, is reset to 1 on refresh and goes up by one on each
	 * load-more.
	 */
	private int pageNum = 1;
	/**
	 * True when the next successful response should replace the list rather than be appended to
	 * it.
	 */
	private boolean needClear = false;
	/**
	 * Number of items loaded since the last refresh, compared with countNum to decide whether more
	 * pages exist.
	 */
	private int contentCount;
	/**
	 * Total item count reported by the server; it stays 0 until a non-empty list has arrived.
	 */
	private int countNum;
	
	public LineEducationActivity(){
		this.mDatas = new ArrayList<LineEducationResponse.LineEducationData>();
	}
	
	@Override
	public void handleCreate() {
		setTitleContent(R.string.line_education_detail_title);
		loadDatas();
	}

	private void loadDatas() {
		LineEducationRequest mRequest = new LineEducationRequest("http://news.portal.example/api.php?action=news_list&catid=2961&");
		// The page number travels as a string field of the request.
		mRequest.page = ""+pageNum;
		DataServer.asyncGetData(mRequest, LineEducationResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View aContentView =LayoutInflater.from(this).inflate(R.layout.line_education_layout, null, false);
		mListView = (FXListView) aContentView.findViewById(R.id.line_education_listview);
		mListView.setOnItemClickListener(this);
		setLFListViewCallback(this);
		setPullLoadEnable(true);
		setPullRefreshEnable(true);
		mLineEducationAdapter = new LineEducationAdapter(this, mDatas);
		mListView.setAdapter(mLineEducationAdapter);
		return aContentView;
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
		// Example: the server reports count "25" and pages of 10 arrive. After two pages
		// contentCount is 20, and 20 < 25, so page 3 is requested; after it contentCount is 25 and
		// the next pull stops. Before any data countNum is 0, so a load-more pull just stops.
		if(contentCount < countNum) {
			pageNum ++;
			needClear = false;
			loadDatas();
		}else {
			stopLoadMore();
		}
	}

	@Override
	protected void customOnClick(View v) {
		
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
	protected void inflateContentViews(Object result) {
		super.inflateContentViews(result);
		if(result instanceof LineEducationResponse) {
			LineEducationResponse aLineEducationResponse = (LineEducationResponse)result;
			if("success".equals(aLineEducationResponse.result)) {
				ArrayList<LineEducationResponse.LineEducationData> aDatas = aLineEducationResponse.list;
				// A refresh clears the list even when the new page is empty; contentCount then
				// stays at the 0 set in onRefresh.
				if(needClear) {
					mDatas.clear();
					if(aDatas != null && aDatas.size()>0) {
						mDatas.addAll(aDatas);
						contentCount = aDatas.size();
					}
				}
				else {
					if(aDatas != null) {
						mDatas.addAll(aDatas);
						contentCount += aDatas.size();
					}
				}
				mLineEducationAdapter.notifyDataSetChanged();
				if(mDatas != null && mDatas.size() > 0) {
					// count is parsed as a decimal integer string, and only when the list holds at
					// least one item.
					countNum = Integer.valueOf(aLineEducationResponse.count);
				}
			}
			else {
				// Any result other than "success" shows the retry message and leaves the list
				// unchanged; a page that didn't load is asked for again.
				if(!needClear)
					pageNum--;
				showErrorDialog("请求出错，请重试.");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows map one-to-one to adapter items, so position picks the tapped article; its id and
		// title go to the detail screen with "lineEducation" as the source tag.
		LineEducationResponse.LineEducationData aData = (LineEducationResponse.LineEducationData) mLineEducationAdapter.getItem(position);
		Intent aIntent = new Intent(this, NewsDetailActivity.class);
		aIntent.putExtra("contentid", aData.contentid);
		aIntent.putExtra("from", "lineEducation");
		aIntent.putExtra("title", aData.title);
		startActivity(aIntent);
	}

}
