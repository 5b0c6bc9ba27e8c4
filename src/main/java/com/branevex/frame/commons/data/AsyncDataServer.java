/*
 * Runs one DataServer.getData call on the AbstractAsyncWorker and reports each stage to a Handler.
 * Before the work it posts MSG_WHAT_DATA_START, after the fetch it posts MSG_WHAT_DATA_DONE with
 * the parsed response, and on cancel it posts MSG_WHAT_DATA_CANCEL. DataServer.asyncGetData is
 * what normally builds and starts it.
 */
package com.branevex.frame.commons.data;

import android.os.Handler;
import android.os.Message;

import com.branevex.frame.commons.taskengine.AbstractAsyncWorker;

public   class AsyncDataServer<T extends BaseResponse> extends AbstractAsyncWorker{
	
	private BaseRequest mBasicRequest;
	private Handler mHandler;
	private Class<T>  mClass;
	public AsyncDataServer(BaseRequest req, Class<T> _class, Handler handler){
		mHandler = handler;
		this.mBasicRequest = req;
		this.mClass = _class;
	}
	private void sendMessage(int what) {
		sendMessage(what, 0, 0, null);
	}

	private void sendMessage(int what, Object data) {
		sendMessage(what, 0, 0, data);
	}

	/**
	 * With no handler, the message is dropped silently; otherwise the handler delivers it on its
	 * own looper's thread.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object data) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(what, arg1, arg2);
			message.obj = data;
			mHandler.sendMessage(message);
		}
	}
	@Override
	protected void doInBackground() {
		// The result can be null if the response class could not be instantiated, so a DONE
		// receiver must allow a null obj.
		T res = DataServer.getData(mBasicRequest,mClass);
		sendMessage(DataServer.MSG_WHAT_DATA_DONE, res);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		sendMessage(DataServer.MSG_WHAT_DATA_START);
	}
	@Override
	protected void cancelInBackground() {
		super.cancelInBackground();
		sendMessage(DataServer.MSG_WHAT_DATA_CANCEL);
	}
	
}
