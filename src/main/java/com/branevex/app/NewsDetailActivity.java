/*
 * Shows one news article fetched by content id. handleCreate reads the intent's from extra to
 * choose the header and, for two sources, a title; it then sends an asynchronous GET request.
 * inflateContentViews receives the NewsDetailResponse and cleans its HTML. It then decides among
 * three paths: a video list that replaces the WebView, loading a linked page, or rendering the
 * HTML inline. Attachments found in the HTML enable the title-right button, which opens
 * AttachmentActivity. Video links, whether tapped in the page or in the list, go through
 * playVideo, which checks the network before handing the URL to MediaManager.
 */
package com.branevex.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.utils.NetUtils;
import com.branevex.media.MediaManager;
import com.branevex.utils.FXConstants;
import com.branevex.utils.HTMLParserUtils;
import com.branevex.utils.NetTypeUtils;
import com.branevex.utils.PatternUtils;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

/**
 * @获取新闻内容
 */
public class NewsDetailActivity extends BaseActivity {

	private TextView mTvNewsTitle;

	private WebView mWebView;
	
	private ListView mListView;
	
	/**
	 * Set only for the lineEducation and XiaoWei sources and otherwise null. inflateContentViews
	 * uses it as the name of the video attachment it builds.
	 */
	private String mTitle;

	private final String RESPONSE_SUCCESS_CODE = "success";// 加载成功

	@Override
	public void handleCreate() {
		Intent intent = getIntent();
		// Any other value, including a missing extra, skips setTitleContent and leaves mTitle
		// null.
		String from = intent.getStringExtra("from");
		if ("tax".equals(from)) {
			setTitleContent(R.string.tax_text_news_content);
		} else if ("lineEducation".equals(from)) {
			setTitleContent(R.string.line_education_text_content);
			mTitle = intent.getStringExtra("title");
		} else if ("XiaoWei".equals(from)) {
			setTitleContent("小微优惠");
			mTitle = intent.getStringExtra("title");
		}
		NewsDetailRequest request = new NewsDetailRequest(
				"http://news.example/api.php");
		// The content id is the only per-article value sent; the request's action field is fixed.
		request.contentid = intent.getStringExtra("contentid");
		DataServer.asyncGetData(request, NewsDetailResponse.class, basicHandler);
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.news_detail_layout, null, false);
		mTvNewsTitle = (TextView) contentView.findViewById(R.id.news_detail_title);
		if (FXConstants.isSettingTypeEface) {
			mTvNewsTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		mListView = (ListView) contentView.findViewById(R.id.attachment_listview);

		mWebView = (WebView) contentView.findViewById(R.id.news_detail_content);
		mWebView.requestFocus();
		//添加js解析

		final WebSettings webSettings = mWebView.getSettings();
		// JavaScript must stay enabled because onPageFinished calls a script function. Caching is
		// off, so every load fetches fresh content.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient(){

			/**
			 * 视频链接交给播放器播放，其他链接在WebView中打开
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.error("url == " + url);
				String pathUrlStr = "url=";
				String srcStr = "src='";
				String mp4Str = "mp4";
				// A link carrying url= plays everything after it: for "x?url=v/a.mp4" the path is
				// "v/a.mp4".
				if (url.contains(pathUrlStr)) {
					String videoPath = url.substring(url.indexOf(pathUrlStr)+pathUrlStr.length(), url.length());
					LogUtils.error("vide path url == " + videoPath);
					playVideo(videoPath);
				} else if(url.contains(srcStr) && url.indexOf(mp4Str, url.indexOf(srcStr)) >= 0) {
					String videoPath = url.substring(url.indexOf(srcStr)+srcStr.length(), url.indexOf(mp4Str, url.indexOf(srcStr))+mp4Str.length());
					playVideo(videoPath);
				} else {
					view.loadUrl(url);
				}
				// Returning true cancels the WebView's own navigation, so the else branch has to
				// load ordinary links itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtils.error(" onPageFinished url == " + url);
				super.onPageFinished(view, url);
				LogUtils.error(" onPageFinished url == " + url);
				// After every finished page, this calls a global JavaScript function named loadUrl
				// in that page.
				mWebView.loadUrl("javascript:loadUrl()");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtils.error(" onPageStarted url == " + url);
				super.onPageStarted(view, url, favicon);
			}
			
		});

		mWebView.setWebChromeClient(mWebChromeClient);
		return contentView;
	}
	
	WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// When the page asks for a full-screen view whose focused child is a VideoView, the
			// video is detached from its frame, made the activity's whole content and started. The
			// super call still runs afterward.
			if (view instanceof FrameLayout) {
				FrameLayout frame = (FrameLayout) view;
				if (frame.getFocusedChild() instanceof VideoView) {
					VideoView video = (VideoView) frame.getFocusedChild();
					frame.removeView(video);
					setContentView(video);
					video.start();
				}
			}
			super.onShowCustomView(view, callback);
		}
	};

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof NewsDetailResponse) {
			NewsDetailResponse res = (NewsDetailResponse) obj;
			if (RESPONSE_SUCCESS_CODE.equals(res.result)) {
				// Concatenating with "" means a null title is shown as the text "null" instead of
				// throwing.
				mTvNewsTitle.setText("" + res.title);
				LogUtils.error("content = " + res.content);
				String showStr = PatternUtils.replaceString(res.content);
				// Document attachments are looked for first; video attachments are tried only when
				// that yields none. The download-list button appears only for a non-empty result.
				mAttachmentDatas = HTMLParserUtils.getAttachment(showStr);
				if (null != mAttachmentDatas && mAttachmentDatas.size() > 0) {
					setTitleRightBackground(R.drawable.btn_xiazailiebiao);
					setTitleRightVisibility(View.VISIBLE);
				} else {
					mAttachmentDatas = HTMLParserUtils.getAttachmentVideo(showStr);
					if (null != mAttachmentDatas && mAttachmentDatas.size() > 0) {
						setTitleRightBackground(R.drawable.btn_xiazailiebiao);
						setTitleRightVisibility(View.VISIBLE);
					}
				}
				String mp4Str = "mp4";
				String httpStr = "src='";
				String htmlStr = "html";
				// 视频或网页的地址是以mp4'或html'结尾的那个src='的值
				int mp4Index = showStr.indexOf(mp4Str + "'");
				int htmlIndex = showStr.indexOf(htmlStr + "'");
				// When no "mp4'" exists, mp4Index is -1 and lastIndexOf returns -1, so control
				// falls through to the html check.
				if (showStr.lastIndexOf(httpStr, mp4Index) >= 0) {
					String videoPath = showStr.substring(showStr.lastIndexOf(httpStr, mp4Index) + httpStr.length(), mp4Index + mp4Str.length());
					// mAttachmentDatas can still be null if both parsers returned null, so it is
					// created before the video entry is appended.
					if(null == mAttachmentDatas) {
						mAttachmentDatas = new ArrayList<Attachment>();
					}
					Attachment aAttachment = new Attachment();
					aAttachment.url = videoPath;
					aAttachment.id = 0;
					aAttachment.showDownload = 10;
					aAttachment.titleName = mTitle;
					aAttachment.fileType = "video";
					mAttachmentDatas.add(aAttachment);
					// The list replaces the WebView, so once a video is found the article body is
					// never rendered.
					AttachmentAdapter mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentDatas);
					mAttachmentAdapter.setListView(mListView);
					mListView.setAdapter(mAttachmentAdapter);
					mListView.setVisibility(View.VISIBLE);
					mListView.setOnItemClickListener(mOnItemClickListener);
					mWebView.setVisibility(View.GONE);
				} else if (showStr.lastIndexOf(httpStr, htmlIndex) >= 0) {
					// Same extraction as the mp4 case: for "src='p/b.html'" the WebView loads
					// "p/b.html".
					String htmlPath = showStr.substring(showStr.lastIndexOf(httpStr, htmlIndex) + httpStr.length(), htmlIndex + htmlStr.length());
					mWebView.loadUrl(htmlPath);
				} else {
					// With neither marker present, the cleaned HTML is rendered inline with no
					// base URL.
					mWebView.loadDataWithBaseURL(null, showStr, "text/html", "utf-8", null);
				}
			} else {
				showErrorDialog("亲,出错了哟.再试试...");
			}
		}
	}
	
	private void playVideo(String url) {
		// Playback requires a connection. If FXAccountManager.getWifiOf3G() is true it plays on
		// any network; otherwise it plays only on Wi-Fi and shows a toast on mobile data.
		// getInstance is called with this activity before the static onPlay.
		if (NetUtils.isNetConnected(getApplicationContext())) {
			if (FXAccountManager.getWifiOf3G()) {
				MediaManager.getInstance(this);
				MediaManager.onPlay(url);
			} else {
				if (NetTypeUtils.isWifi(this)) {
					MediaManager.getInstance(this);
					MediaManager.onPlay(url);
				} else {
					showToast(R.string.content_type_text_is23g_not);
				}
			}
		} else {
			showToast(R.string.content_type_text_isnet_not);
		}
	}
	
	private ArrayList<Attachment> mAttachmentDatas;
	
	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		Intent aIntent = new Intent(this, AttachmentActivity.class);
		// The list goes as a Serializable-style extra under the key "attachment"; it may be null
		// or empty when no attachment was parsed.
		aIntent.putExtra("attachment", mAttachmentDatas);
		startActivity(aIntent);
	}

	@Override
	protected void customOnClick(View v) {
	}

	private boolean isPlayVideo = false;
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long arg3) {
			// The position indexes mAttachmentDatas directly because the list adapter was built on
			// that same list.
			String videoPath = mAttachmentDatas.get(position).url;
			playVideo(videoPath);

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isPlayVideo) {
			finish();
		}
	}

}
