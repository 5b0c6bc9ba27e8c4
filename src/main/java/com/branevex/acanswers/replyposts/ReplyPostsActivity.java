/*
 * Screen for replying to a forum thread. Tapping the title bar's right button calls
 * sendReplyPosts, which checks the typed text and sends it asynchronously, along with the account
 * code and the thread id taken from the launching intent. inflateContentViews handles a
 * ReplyPostsResponse: it closes the screen on success and otherwise shows the first server error.
 */
package com.branevex.acanswers.replyposts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class ReplyPostsActivity extends BaseActivity {
	private EditText mEtContent;
	private String pid;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.acanswers_text_replyposts_top_title);
		setTitleRightBackground(R.drawable.btn_reply_send);
		setTitleRightVisibility(View.VISIBLE);
		// pid is the intent's "pid" extra and is sent as the tid query parameter. If the extra is
		// absent it is null, and concatenation puts the text null into the URL.
		pid = getIntent().getStringExtra("pid");
	}

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.replyposts_layout, null, false);
		mEtContent = (EditText) view.findViewById(R.id.content_et);
		// The layout's text sizes are replaced only when the app-wide font-size flag is set.
		if (FXConstants.isSettingTypeEface) {
			mEtContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			((TextView) view.findViewById(R.id.content_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return view;
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void onClickTitleRight(View v) {
		// The superclass handler runs first, then the reply is sent.
		super.onClickTitleRight(v);
		sendReplyPosts();
	}

	private void sendReplyPosts() {
		String content = mEtContent.getText().toString().trim();
		// Whitespace-only input trims to an empty string, so it falls through to the error dialog
		// instead of being sent.
		if (content != null && !"".equals(content)) {
			String urladdr = "http://bbs.learning.example/api/mobile.php?action=newreply" + "&username="
					+ FXAccountManager.getAccountCode() + "&tid=" + pid;
			ReplyPostsRequest request = new ReplyPostsRequest(urladdr);
			// The reply text travels on the request object, separate from the query string built
			// above.
			request.content = content;
			DataServer.asyncGetData(request, ReplyPostsResponse.class, basicHandler);
		} else {
			showErrorDialog(getString(R.string.acanswers_text_newposts_content_isnull));
		}
	}

	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof ReplyPostsResponse) {
			ReplyPostsResponse response = (ReplyPostsResponse) obj;
			// Only an exact "success" result shows the toast and finishes the activity. Any other
			// result shows the first error string, or nothing when the error list is null or
			// empty.
			if ("success".equals(response.result)) {
				showToast("回复成功.");
				finish();
			} else {
				ArrayList<String> aError = response.error;
				if (aError != null && aError.size() > 0) {
					showErrorDialog(aError.get(0));
				}
			}
		}
	}
}
