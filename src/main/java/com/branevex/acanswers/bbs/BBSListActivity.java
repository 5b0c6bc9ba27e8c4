/*
 * Shows the paged list of threads for one board, whose code arrives in the "fid" intent extra, and
 * opens either a thread or the new-post screen. onResume and pull-to-refresh reset the paging
 * state and request page 1. Pull-up asks for the next page only while fewer posts are loaded than
 * the board's total. Each request goes through DataServer to basicHandler, and inflateContentViews
 * then replaces or extends mDatas, the list the adapter reads, depending on needClear.
 */
package com.branevex.acanswers.bbs;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branevex.acanswers.bbs.BBSListResponse.BBSListData;
import com.branevex.acanswers.bbscontent.BBSContentActivity;
import com.branevex.acanswers.newposts.NewPostsActivity;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.view.FXListView;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * BBSListActivity
 * 
 * <p>
 * BBS板块的界面
 * </p>
 */
public class BBSListActivity extends BaseListActivity implements
		android.widget.AdapterView.OnItemClickListener {

	private BBSListAdapter mBBSListAdapter; // 帖子适配
	/**
	 * The same list instance is handed to BBSListAdapter and only mutated in place, so the adapter
	 * shows changes once notifyDataSetChanged is called.
	 */
	private ArrayList<BBSListData> mDatas = new ArrayList<BBSListData>(); // 帖子数据
	private int pageNum = 1; // 请求数据的页码
	private String mFid; // 页面入口带过来的板块代号
	private boolean needClear = false; // 请求回来数据是否需要清空列表
	/**
	 * Sum of the perpage values from successful non-empty replies since the last reset, compared
	 * with countNum in more().
	 */
	private int perpageNum; // 已加载的帖子数
	private int countNum; // 该BBS版块的帖子总数
	private TextView mTvContentNull; // 该BBS版块无帖子时的提示语句

	@Override
	public void handleCreate() {
		setTitleContent(R.string.acanswers_text_top_title);// 设置标题
		setTitleRightBackground(R.drawable.btn_acanswers_newbbs);
		setTitleRightVisibility(View.VISIBLE); // 设置标题右边按钮为可见
		// Read once here and passed on unchanged by loadDatas and onClickTitleRight; it is null
		// when the extra is absent.
		mFid = getIntent().getStringExtra("fid"); // 获取点击板块传过来的fid
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, including coming back from the new-post screen,
		// so the list is reloaded from page 1 and replaced rather than appended.
		pageNum = 1;
		perpageNum = 0;
		needClear = true; // 清空列表
		loadDatas();
	}

	/**
	 * 向后台请求数据方法
	 */
	private void loadDatas() {
		String url = "http://bbs.campus.example/api/mobile.php";
		BBSListRequest mBBSListRequest = new BBSListRequest(url);
		mBBSListRequest.fid = mFid;
		mBBSListRequest.username = FXAccountManager.getAccountCode();
		mBBSListRequest.page =  pageNum + "";
		DataServer.asyncGetData(mBBSListRequest, BBSListResponse.class,
				basicHandler);
	}

	/**
	 * 下拉刷新，让请求从第一页开始，清空listView
	 */
	@Override
	public void onRefresh(View aView) {

		super.onRefresh(aView);

		pageNum = 1;
		perpageNum = 0;
		needClear = true; // 清空列表
		loadDatas();
	}

	/**
	 * 上拉为加载更多，当已加载的帖子数小于帖子总数的时候，才会向后台请求数据
	 */
	@Override
	public void more(View aView) {
		super.more(aView);
		// 已加载的帖子数小于帖子总数时，加载更多
		if (perpageNum < countNum) {
			pageNum++;
			loadDatas();
			needClear = false; // 不需要清除列表
		} else {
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
	public View initContentView() {
		View mRoot = LayoutInflater.from(this).inflate(
				R.layout.bbslist_layout, null, false);

		mListView = ((FXListView) mRoot.findViewById(R.id.bbslist_listview));
		mListView.setOnItemClickListener(this);
		mTvContentNull = ((TextView) mRoot.findViewById(R.id.tv_content_null));
		
		setLFListViewCallback(this);// 设置上拉加载更多回调及下拉刷新回调
		setPullLoadEnable(true); // 设置支持上拉加载更多功能
		setPullRefreshEnable(true);// 设置支持下拉刷新功能

		mBBSListAdapter = new BBSListAdapter(this, mDatas);
		// 向list中填充适配器
		mListView.setAdapter(mBBSListAdapter);

		return mRoot;
	}

	/**
	 * 点击标题右侧Button之后，跳转到发帖页面
	 */
	@Override
	protected void onClickTitleRight(View aView) {
		super.onClickTitleRight(aView);
		Intent aIntent = new Intent(this, NewPostsActivity.class);
		aIntent.putExtra("fid", mFid); // 将该版块的板块号传至发布新帖子界面，	
		startActivity(aIntent);
	}

	@Override
	protected void customOnClick(View aView) {

	}

	/**
	 * 处理请求回来的数据
	 */
	protected void inflateContentViews(Object result) {
		super.inflateContentViews(result);

		// Both spinners are stopped before any check, so the header and footer close even when the
		// reply is of another type or reports failure.
		stopLoadMore();
		stopRefresh();
		// 返回的响应对象是否为BBSListResponse
		if (result instanceof BBSListResponse) {
			BBSListResponse mBBSListResponse = (BBSListResponse) result;

			if ("success".equals(mBBSListResponse.result)) { // 判断response中的result是否为success
				ArrayList<BBSListData> aDatas = mBBSListResponse.list;

				// A refresh empties the list even when the new page is empty, which lets the
				// empty-board hint show below; appending a null page leaves mDatas as it was.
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

				mBBSListAdapter.notifyDataSetChanged(); // 刷新适配器
				
				// perpageNum and countNum change only when at least one thread is held; count must
				// be a decimal integer string, or Integer.valueOf throws NumberFormatException.
				if(mDatas != null && mDatas.size() > 0){
					BBSListData firstData = mDatas.get(0);
					perpageNum += mBBSListResponse.perpage;
					countNum = Integer.valueOf(mBBSListResponse.count);
					LogUtils.error(mBBSListResponse.count + ":-" + firstData.addtime + ":+" +firstData.author + ":-" + firstData.tid + ":+" + firstData.title + ":-" + firstData.topflag);
					mListView.setVisibility(View.VISIBLE);
					mTvContentNull.setVisibility(View.GONE);
				}else{ // 该BBS板块无帖子
					mListView.setVisibility(View.GONE);
					mTvContentNull.setVisibility(View.VISIBLE);
				}
				
			} else {
				// 没加载到的页下次再要
				if (pageNum > 1)
					pageNum--;
				// By now a failed page after the first has been rolled back, e.g. 3 back to 2, so
				// the next pull-up asks for the same page again.
				showToast("请求出错，请重试...");
			}
		}
	}

	/**
	 * 点击帖子列表，跳转到帖子详情界面
	 */
	public void onItemClick(AdapterView<?> aAdapterView, View aView,
			int aIndex, long aId) {

		// The tapped thread's tid is the only value the detail screen receives, under the "tid"
		// key it reads in handleCreate.
		BBSListData datas = ((BBSListData) this.mBBSListAdapter
				.getItem(aIndex));
		Intent mIntent = new Intent(this, BBSContentActivity.class);
		mIntent.putExtra("tid", datas.tid);
		startActivity(mIntent);

	}
}
