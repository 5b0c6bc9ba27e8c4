/*
 * Base activity that adds each screen to ActivityStack on create and removes it on destroy, and
 * has subclasses build their screen through initContentView and then handleCreate. Network results
 * arrive on basicHandler. A start message opens a cancelable progress dialog, and a done message
 * closes it, may show the response's error text, and passes the payload to inflateContentViews. A
 * cancel message only closes the dialog. Clicks on views that use the activity as their listener
 * are forwarded to customOnClick.
 */
package com.branevex.frame.commons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.branevex.frame.commons.data.BaseResponse;
import com.branevex.frame.commons.data.DataServer;

import fxl.mobile.branevex.com.R;

/**
 * 所有界面的基类：创建流程、网络请求的回调、提示框
 */
public abstract class AbstractActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 网络请求时是否显示进度框和错误提示
	 */
	protected boolean isNetShowDialog = true;

	/**
	 * Null until a start message opens a dialog while isNetShowDialog is true, and set back to
	 * null by dismissProgress.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 接收AsyncDataServer的消息：开始显示进度框，结束后交给inflateContentViews
	 */
	public final Handler basicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DataServer.MSG_WHAT_DATA_START:
				// Skipped while the activity is finishing, so no dialog is opened on a closing
				// screen.
				if (isNetShowDialog && !isFinishing()) {
					mProgressDialog = ProgressDialog.show(AbstractActivity.this, null, getString(R.string.nowisloading), true, true);
				}
				break;
			case DataServer.MSG_WHAT_DATA_DONE:
				dismissProgress();
				// The error dialog appears only for a BaseResponse whose code differs from
				// GET_DATA_CODE_SUC and whose message is not null. inflateContentViews runs
				// afterwards in every case, with whatever obj holds, including null.
				if (isNetShowDialog && msg.obj instanceof BaseResponse) {
					BaseResponse res = (BaseResponse) msg.obj;
					if (res.getErrCode() != DataServer.GET_DATA_CODE_SUC && res.getErrMsg() != null) {
						showErrorDialog(res.getErrMsg());
					}
				}
				inflateContentViews(msg.obj);
				break;
			case DataServer.MSG_WHAT_DATA_CANCEL:
				dismissProgress();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().pushActivity(this);
		onCreateLFActivity(savedInstanceState);
	}

	/**
	 * Sets the content view before handleCreate, so handleCreate can already find views. It always
	 * returns true.
	 */
	boolean onCreateLFActivity(Bundle bundle) {
		setContentView(initContentView());
		handleCreate();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes any open progress dialog before the activity is destroyed, so the dialog does not
		// outlive its window.
		dismissProgress();
		ActivityStack.getInstance().popActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化子类的界面
	 */
	public abstract View initContentView();

	/**
	 * 界面创建后的处理
	 */
	public abstract void handleCreate();

	/**
	 * 处理界面发来的事件
	 */
	protected abstract void customOnClick(View v);

	/**
	 * 网络数据返回后刷新界面
	 */
	protected void inflateContentViews(Object obj) {
	}

	@Override
	public void onClick(View v) {
		customOnClick(v);
	}

	/**
	 * Safe to call when no dialog exists, and always clears the reference.
	 */
	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showErrorDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(msg)
				.setPositiveButton(R.string.ok, null).show();
	}

	public void showErrorDialog(int resId) {
		showErrorDialog(getString(resId));
	}
}
