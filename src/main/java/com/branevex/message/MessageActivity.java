/*
 * Shows the bulletin list fetched from a remote service and opens a detail screen for each
 * bulletin. handleCreate requests the list with no bulletin id. The async reply comes back through
 * inflateContentViews, which stores the unread count globally and fills the list. Tapping an
 * unread item sends the request again with its id before the detail screen opens.
 */
package com.branevex.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseListActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class MessageActivity extends BaseListActivity {

	/** 未读 **/
	private final int isUnread = 1;

	private MessageRequest mRequest;

	private MessageAdapter mMessageAdapter;

	public MessageActivity() {
		super();
	}

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_message);
		loadDatas(null);
	}

	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.message_layout, null, false);
		mListView = (ListView) mContentView.findViewById(R.id.message_listview);
		
		setLFListViewCallback(this);
		setPullLoadEnable(true);
		setPullRefreshEnable(true);
		
		mListView.setOnItemClickListener(this);
		return mContentView;
	}

	@Override
	protected void customOnClick(View v) {
	}

	/**
	 * Builds a POST request from the account code, the user id and a bulletin id, which is null on
	 * the first load; the reply reaches inflateContentViews through basicHandler.
	 */
	private void loadDatas(String bulletinId) {
		String MESSAGE_URL = "http://service.example/Bulletin";
		mRequest = new MessageRequest(MESSAGE_URL);
		mRequest.loginName = FXAccountManager.getAccountCode();
		mRequest.agentCode = FXAccountManager.getUserId();
		mRequest.bulletinId = bulletinId;
		DataServer.asyncGetData(mRequest, MessageResponse.class, basicHandler);
	}

	@Override
	protected void inflateContentViews(Object data) {
		super.inflateContentViews(data);
		if (data instanceof MessageResponse) {

			MessageResponse mResponse = (MessageResponse) data;
			FXConstants.UNREAD_MSG_COUNT = mResponse.unReadLength;
			
			ArrayList<MessageResponse.MessageData> datas = mResponse.list;
			// An empty or missing list keeps the previous adapter and rows on screen.
			if (datas != null && datas.size() > 0) {
				mMessageAdapter = new MessageAdapter(this, datas);
				mListView.setAdapter(mMessageAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on mMessageAdapter, which exists only after a non-empty response.
		MessageResponse.MessageData data = (MessageResponse.MessageData)mMessageAdapter.getItem(position);
		// Only items whose flag equals 1 trigger the extra request.
		if(isUnread == data.isUnread){
			loadDatas(data.bulletinId);
		}
		Intent intent = new Intent(this, MessageContentActivity.class);
		intent.putExtra("title", data.bulletinFullTitle);
		intent.putExtra("content", data.bulletinContent);
		startActivity(intent);
	}

}
