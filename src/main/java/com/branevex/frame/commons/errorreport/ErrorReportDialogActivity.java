/*
 * Shows a crash dialog with the stack trace and dismiss buttons. onCreate reads a process id and a
 * serialized Throwable from the launching intent, prints the trace into an in-memory byte buffer,
 * then kills the process named by that id. The buffer is shared with onClick, which shows it in
 * the detail view when asked, and with onStop, which closes it. Both the agree and the cancel
 * button just finish the activity.
 */
package com.branevex.frame.commons.errorreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.branevex.frame.commons.utils.LogUtils;

import fxl.mobile.branevex.com.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ErrorReportDialogActivity extends Activity implements OnClickListener {

	/**
	 * Log tag used when the intent carries no process id.
	 */
	private static final String TAG = ErrorReportDialogActivity.class.getSimpleName();
	/**
	 * Holds the printed stack trace; it is filled once in onCreate and read in onClick each time
	 * the detail view is shown.
	 */
	private ByteArrayOutputStream mExceptionByteStreamOut;
	public static final String KEY_PID = "PID";
	public static final int KEY_PID_DEFAULT = 0;
	public static final String KEY_THROWABLE = "throwable";
	private HorizontalScrollView mExceptionScrollView;
	private TextView mExceptionContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int pid = intent.getIntExtra(KEY_PID, KEY_PID_DEFAULT);
		setContentView(R.layout.error_report_check_dialog);
		Button btn_agree = (Button) findViewById(R.id.error_report_agree);
		btn_agree.setOnClickListener(this);
		Button btn_cancel = (Button) findViewById(R.id.error_report_cancel);
		btn_cancel.setOnClickListener(this);
		Button detail = (Button) findViewById(R.id.error_report_detail);
		detail.setOnClickListener(this);
		detail.setVisibility(View.VISIBLE);
		mExceptionScrollView = (HorizontalScrollView) findViewById(R.id.exception_scroll_view);
		mExceptionContext = (TextView) findViewById(R.id.exception_context);
		// The launching intent must carry the Throwable under KEY_THROWABLE, since its trace is
		// printed right below without a check.
		Throwable ex = (Throwable) intent.getSerializableExtra(KEY_THROWABLE);
		mExceptionByteStreamOut = new ByteArrayOutputStream(ZipAndDump.DEFAULT_BUF_SIZE);
		PrintStream ps = new PrintStream(mExceptionByteStreamOut);
		ex.printStackTrace(ps);
		ps.close();
		// Kills the process whose id came in the intent; 0, the default when the extra is absent,
		// is only logged.
		if (pid != KEY_PID_DEFAULT) {
			android.os.Process.killProcess(pid);
		} else {
			LogUtils.error(TAG, "onCreate error pid");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			mExceptionByteStreamOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_report_agree:
			finish();
			break;
		case R.id.error_report_cancel:
			finish();
			break;
		case R.id.error_report_detail:
			// Toggles the trace view, refreshing its text from the buffer each time it is made
			// visible.
			if (mExceptionScrollView.getVisibility() == View.GONE) {
				mExceptionScrollView.setVisibility(View.VISIBLE);
				mExceptionContext.setText(mExceptionByteStreamOut.toString());
				mExceptionContext.setScrollbarFadingEnabled(true);
			} else {
				mExceptionScrollView.setVisibility(View.GONE);
			}
			break;
		}

	}

}
