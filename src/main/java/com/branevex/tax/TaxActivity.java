/*
 * Shows a paged list of tax-law news items with pull-to-refresh and load-more, and opens a detail
 * screen when an item is tapped. loadDatas requests the current pageNum. inflateContentViews
 * handles a TaxResponse by replacing mDatas after a refresh or appending to it otherwise. mDatas
 * is the list TaxAdapter reads. contentCount and countNum gate more(), so another page is
 * requested only while fewer items are loaded than the server reports.
 */
package com.branevex.tax;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.branevex.app.NewsDetailActivity;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.view.FXListView;
import com.branevex.tax.TaxResponse.TaxListBean;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * 税法列表
 */
public class TaxActivity extends BaseListActivity {

	private TaxAdapter mTaxAdapter;
	private final String RESULT_SUCCESS = "success";
	/**
	 * Created once and never reassigned, because TaxAdapter keeps this same instance; changes show
	 * after notifyDataSetChanged.
	 */
	private ArrayList<TaxListBean> mDatas;
	private int pageNum = 1;// 页码
	/**
	 * True after a refresh, so the next reply replaces the list instead of appending to it.
	 */
	private boolean needClear = false;
	private int countNum;// 条目总数
	private int contentCount;// 内容总数

	public TaxActivity() {
		mDatas = new ArrayList<TaxListBean>();
	}

	@Override
	public void handleCreate() {
		setTitleRightBackground(R.drawable.btn_search);
		setTitleContent(R.string.line_education_detail_title);
		loadDatas();
	}

	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(R.layout.tax_layout, null, false);
		mListView = (FXListView) mContentView.findViewById(R.id.tax_listview);
		setLFListViewCallback(this);
		setPullLoadEnable(true);
		setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mTaxAdapter = new TaxAdapter(getApplicationContext(), mDatas);
		mListView.setAdapter(mTaxAdapter);
		return mContentView;
	}

	private void loadDatas() {
		TaxRequest mTaxRequest = new TaxRequest("http://portal.example/api.php?action=news_list&catid=2959&");
		mTaxRequest.page = pageNum;
		DataServer.asyncGetData(mTaxRequest, TaxResponse.class, basicHandler);
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof TaxResponse) {
			TaxResponse mTaxResponse = (TaxResponse) obj;
			if (RESULT_SUCCESS.equals(mTaxResponse.result)) {
				ArrayList<TaxListBean> aDatas = mTaxResponse.list;
				// 更新列表
				if (needClear) {
					mDatas.clear();
					// A refresh that returns null or no items leaves the list empty, and
					// contentCount stays 0 as onRefresh set it.
					if (aDatas != null && aDatas.size() > 0) {
						mDatas.addAll(aDatas);
						contentCount = aDatas.size();
					}
				} else if (aDatas != null) {
					mDatas.addAll(aDatas);
					contentCount += aDatas.size();
				}
				mTaxAdapter.notifyDataSetChanged();
				// 更新条目总数
				if (mDatas != null && mDatas.size() > 0) {
					// countNum changes only while the list has items; Integer.valueOf throws
					// NumberFormatException if count is not numeric.
					countNum = Integer.valueOf(mTaxResponse.count);
				}
			} else {
				// 没加载到的页下次再要
				if (!needClear)
					pageNum -= 1;
				showToast(R.string.request_net_err);
			}
		}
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
		// countNum starts at 0, so nothing more loads before a successful reply; with countNum 45
		// and contentCount 40, page 3 is requested, and once 45 are loaded stopLoadMore is called.
		if (contentCount < countNum) {
			pageNum += 1;
			needClear = false;
			loadDatas();
		} else {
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The click position is used directly as the index into the adapter's list.
		TaxListBean taxItem = (TaxListBean) mTaxAdapter.getItem(position);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("contentid", taxItem.contentid);
		intent.putExtra("from", "tax");
		startActivity(intent);
	}
}
