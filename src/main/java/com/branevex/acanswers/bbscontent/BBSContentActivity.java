/*
 * Shows the posts of one thread, whose id arrives in the "tid" intent extra, in a paged list
 * headed by the first post's title. As in the board list, onResume and pull-to-refresh restart at
 * page 1 and replace the list. Pull-up fetches the next page while fewer posts are held than the
 * reply's count. Here the full query URL is built by hand and sent through DataServer, and
 * inflateContentViews merges the reply into mDatas, which the adapter reads. The title button
 * opens the reply screen for the thread.
 */
package com.branevex.acanswers.bbscontent;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branevex.acanswers.bbscontent.BBSContentResponse.BBSContentData;
import com.branevex.acanswers.replyposts.ReplyPostsActivity;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.view.FXListView;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * BBSContentActivity
 * 
 * <p>
 * BBS的帖子详情
 * </p>
 */
public class BBSContentActivity extends BaseListActivity
		implements android.widget.AdapterView.OnItemClickListener {

	private BBSContentAdapter mBBSContentAdapter;
	private int pageNum = 1;
	private ArrayList<BBSContentData> mDatas = new ArrayList<BBSContentData>(); // 帖子数据
	private boolean needClear = false;
	/**
	 * Static, so every instance of this activity shares it, and each handleCreate overwrites it
	 * with its own extra.
	 */
	private static String tid; // 页面入口带过来的帖子ID
	private int countNum;
	private int perpageNum;
	private TextView mTvTitle; //帖子的标题

	@Override
	public void handleCreate() {
		setTitleContent(R.string.acanswers_text_top_content_title);// 设置标题
		setTitleRightBackground(R.drawable.btn_acanswers_newbbs);// 设置标题右边按钮背景
		setTitleRightVisibility(View.VISIBLE); // 设置标题右边按钮为可见
		tid = getIntent().getStringExtra("tid");
		// This relies on initContentView having already assigned mListView. With "isBBS" each
		// row's reply button stays visible, because the adapter hides it only for "isBrowse".
		mBBSContentAdapter = new BBSContentAdapter(this, mDatas, tid, "isBBS");
		mListView.setAdapter(mBBSContentAdapter);
	}

	/**
	 * 向后台请求数据方法
	 */
	private void loadDatas() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://bbs.campus.example/api/mobile.php?");
		sb.append("action=showthread");
		sb.append("&username=" + FXAccountManager.getAccountCode());
		sb.append("&tid=" + tid);
		// pageNum is read when the request is sent, which is why more() increments it before
		// calling this.
		sb.append("&page=" + pageNum);
		BBSContentRequest mContentRequest = new BBSContentRequest(sb.toString());
		DataServer.asyncGetData(mContentRequest, BBSContentResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View mRootView = LayoutInflater.from(this).inflate(R.layout.bbscontent_layout, null, false);
		mTvTitle = ((TextView) mRootView.findViewById(R.id.title_tv));
		mListView = ((FXListView) mRootView.findViewById(R.id.bbscontent_listview));
		mListView.setOnItemClickListener(this);
		setLFListViewCallback(this);// 设置上拉加载更多回调及下拉刷新回调
		setPullLoadEnable(true); // 设置支持上拉加载更多功能
		setPullRefreshEnable(true);// 设置支持下拉刷新功能
		if(FXConstants.isSettingTypeEface){
			mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return mRootView;
	}

	@Override
	protected void inflateContentViews(Object result) {
		super.inflateContentViews(result);
		stopLoadMore();
		stopRefresh();
		if (result instanceof BBSContentResponse) {
			BBSContentResponse mContentResponse = (BBSContentResponse) result;

			if ("success".equals(mContentResponse.result)) { // 判断response中的result是否为success
				ArrayList<BBSContentData> aDatas = mContentResponse.list;

				if (needClear) {
					mDatas.clear(); // 清空全部
					if (aDatas != null && aDatas.size() > 0) {
						mDatas.addAll(aDatas);
					}
				} else {
					if (aDatas != null) {
						mDatas.addAll(aDatas);
					}
				}

				mBBSContentAdapter.notifyDataSetChanged(); 
				
				// An empty result leaves the title, perpageNum and countNum as they were; right
				// after a reset perpageNum therefore stays 0.
				if(mDatas != null && mDatas.size() > 0){
					// The heading always comes from the first post held, so appending later pages
					// does not change it.
					mTvTitle.setText(mDatas.get(0).title);
					// Unlike the board list, progress is the number of posts held: with count "12"
					// and 10 posts on page 1 this gives 10, so pull-up fetches page 2 and then
					// stops at 12.
					perpageNum = mDatas.size();
					countNum = Integer.valueOf(mContentResponse.count);
				}
				
			} else {
				// 没加载到的页下次再要
				if (pageNum > 1)
					pageNum--;
				// A failed later page has been rolled back by now, so the next pull-up retries it.
				showToast("请求出错，请重试...");
			}
		}
	}

	@Override
	public void onRefresh(View aView) {
		super.onRefresh(aView);

		pageNum = 1;
		perpageNum = 0;
		needClear = true; // 清空列表
		loadDatas();

	}

	@Override
	public void more(View aView) {
		super.more(aView);

		if(perpageNum < countNum){
			pageNum++;
			loadDatas();
			needClear = false; // 不需要清除列表
		}else{
			stopLoadMore();
		}
		
	}

	@Override
	public void toDown(View aView) {
		super.toDown(aView);
	}

	@Override
	public void toUp(View aView) {
		super.toUp(aView);
	}

	@Override
	protected void customOnClick(View aView) {

	}

	@Override
	protected void onClickTitleRight(View aView) {
		super.onClickTitleRight(aView);

		// 跳转到回复界面
		Intent mIntent = new Intent(this, ReplyPostsActivity.class);
		// The thread id travels under the "pid" key, the same key the per-post reply buttons in
		// BBSContentAdapter use.
		mIntent.putExtra("pid", tid);
		startActivity(mIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> aAdapterView, View aView,
			int aIndex, long aId) {
		BBSContentData datas = ((BBSContentData) this.mBBSContentAdapter
				.getItem(aIndex));
		// Tapping a post only shows its pid in a toast; replies are opened from the title button
		// or the row buttons.
		showToast("datas pid = " + datas.pid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs when coming back from the reply screen, so the thread is reloaded from
		// page 1 and the list replaced.
		pageNum = 1;
		perpageNum = 0;
		needClear = true; // 清空列表
		loadDatas();
	}
}
