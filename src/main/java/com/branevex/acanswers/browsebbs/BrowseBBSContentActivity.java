/*
 * Shows one board thread's entries page by page for the sid passed in the "SID" extra, with
 * pull-to-refresh and load-more. onResume and onRefresh reset to page 1 and set needClear, and
 * more() advances pageNum. Each of these calls loadDatas, whose async reply comes back through
 * inflateContentViews. That method appends to or replaces the shared mDatas list the adapter
 * displays. The title bar's right button opens NewPostsActivity for the same sid.
 */
package com.branevex.acanswers.browsebbs;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branevex.acanswers.bbscontent.BBSContentAdapter;
import com.branevex.acanswers.bbscontent.BBSContentResponse;
import com.branevex.acanswers.newposts.NewPostsActivity;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.view.FXListView;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * BBS帖子内容页面
 *
 */
public class BrowseBBSContentActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
	private BBSContentAdapter mBBSContentAdapter;
	private static String mSid;
	private ArrayList<BBSContentResponse.BBSContentData> mDatas;
	private TextView mTvTitle;
	/**
	 * pageNum is the next page to request. perpageNum holds how many entries are loaded so far,
	 * and countNum the total the server reports, so more() stops once perpageNum reaches countNum.
	 */
	private int pageNum =1,perpageNum,countNum;
	/**
	 * When true, the next successful reply replaces mDatas instead of appending to it.
	 */
	private boolean needClear = false;

	/**
	 * 构造方法
	 */
	public BrowseBBSContentActivity() {
		// Created here so the adapter built in handleCreate and the reply handling share this one
		// list.
		mDatas = new ArrayList<BBSContentResponse.BBSContentData>();
	}

	@Override
	public void handleCreate() {
		setTitleContent(R.string.acanswers_text_top_browse_content_title);
		setTitleRightBackground(R.drawable.btn_acanswers_newbbs);
		setTitleRightVisibility(View.VISIBLE);

		mSid = getIntent().getStringExtra("SID");
		// The adapter keeps this same mDatas instance, so later changes reach the list through
		// notifyDataSetChanged.
		mBBSContentAdapter = new BBSContentAdapter(this, mDatas, mSid,"isBrowse");
		mListView.setAdapter(mBBSContentAdapter);
	}

	//浏览类型  sid,username
	/**
	 * 加载数据
	 */
	private void loadDatas(){
		BrowsebbsRequest aBrowsebbsRequest = new BrowsebbsRequest("http://bbs.school.example/api/mobile.php");
		aBrowsebbsRequest.username = FXAccountManager.getAccountCode();
		aBrowsebbsRequest.sid = mSid;
		aBrowsebbsRequest.page = pageNum+"";
		// Returns at once; the result is handled later, as a BBSContentResponse, in
		// inflateContentViews.
		DataServer.asyncGetData(aBrowsebbsRequest, BBSContentResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.bbscontent_layout, null, false);
		mTvTitle = (TextView) view.findViewById(R.id.title_tv);// 帖子标题
		mListView = (FXListView) view.findViewById(R.id.bbscontent_listview);
		mListView.setOnItemClickListener(this);
		setLFListViewCallback(this);
		setPullLoadEnable(true);
		setPullRefreshEnable(true);

		if (FXConstants.isSettingTypeEface) {
			mTvTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		
		return view;
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		// Both indicators are stopped, whichever of refresh or load-more started the request.
		stopLoadMore();
		stopRefresh();
		
		if(obj instanceof BBSContentResponse){
			BBSContentResponse mResponse = (BBSContentResponse) obj;
			if ("success".equals(mResponse.result)) {
				ArrayList<BBSContentResponse.BBSContentData> aDatas =mResponse.list;
				// A null or empty list closes the page with a toast in either branch; needClear
				// only decides whether old entries are dropped first.
				if (needClear) {
					mDatas.clear();
					if(aDatas!=null&& aDatas.size()>0){
						mDatas.addAll(aDatas);
					}else{
						showToast("无提问文内容");
						finish();
					}
				}else{
					if(aDatas!=null&& aDatas.size()>0){
						mDatas.addAll(aDatas);
					}else{
						showToast("无提问文内容");
						finish();
					}
				}
				
				mBBSContentAdapter.notifyDataSetChanged();
				if(mDatas!=null&&mDatas.size()>0){
					// The thread title shown at the top is taken from the first entry.
					mTvTitle.setText(mDatas.get(0).title);
					perpageNum = mDatas.size();
					// count must be a decimal string, or Integer.valueOf throws
					// NumberFormatException. Example: count "25" with 10 entries per page gives
					// perpageNum 20 after two pages, which is below 25, so page 3 is fetched. Once
					// perpageNum is 25, more() only stops the footer.
					countNum=Integer.valueOf(mResponse.count);
				}
			}else{
				showToast("请求出错，请重试...");
				finish();
			}
		}
	}
	
	@Override
	public void onRefresh(View view) {
		super.onRefresh(view);
		
		pageNum = 1;
		perpageNum = 0;
		needClear = true;
		loadDatas();
		
	}

	@Override
	public void more(View view) {
		super.more(view);
		
		// perpageNum is the loaded total, not a page size, so this compares the entries shown with
		// the server's count.
		if(perpageNum<countNum){
			pageNum++;
			loadDatas();
			needClear = false;
		}else{
			stopLoadMore();//调用stopLoadMore方法表示 数据已经全部加载完毕
		}
	}

	@Override
	public void toDown(View view) {
		super.toDown(view);
	}

	@Override
	public void toUp(View view) {
		super.toUp(view);
	}

	@Override
	protected void customOnClick(View v) {
		
	}

	@Override
	protected void onClickTitleRight(View view) {
		super.onClickTitleRight(view);
		
		Intent aIntent = new Intent(this,NewPostsActivity.class);
		aIntent.putExtra("SID", mSid);
		// The title extra is added only when entries exist; a non-empty title makes
		// NewPostsActivity open in reply mode.
		if(mDatas.size()>0){
			aIntent.putExtra("title", mDatas.get(0).title);
		}
		startActivity(aIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BBSContentResponse.BBSContentData datas = (BBSContentResponse.BBSContentData)mBBSContentAdapter.getItem(position);
		
		// Tapping an entry only shows its pid in a toast.
		showToast("datas pid = "+datas.pid);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 every time the page becomes visible, so returning from
		// NewPostsActivity also refreshes the list.
		pageNum=1;
		perpageNum = 0;
		needClear = true;
		loadDatas();
	}
}
