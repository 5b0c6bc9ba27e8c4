/*
 * Builds a feedback form and hands the typed text to an external mail app. initContentView
 * inflates the layout, binds the fields and applies the user's chosen text size. handleCreate then
 * fills in the recipient and copy addresses from string resources, so it relies on the views
 * already being bound. Pressing the title's right button checks that the text is not empty, adds a
 * fixed prefix and the account code to it, and sends it through a chooser intent.
 */
package com.branevex.setting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

/**
 * 意见反馈界面<br />
 * 
 */
public class FeedbackActivity extends BaseActivity {

	/**
	 * Fixed prefix placed at the start of every message body, ahead of the account code, so each
	 * mail shows which client and user it came from.
	 */
	private String contentStr = "#来自示例单位移动学习Android端用户";

	private EditText mEtContent;// 填写反馈内容
	private TextView mTvAddresseeContent;// 收件人地址
	private TextView mTvCopyContent;// 抄送人地址
	private TextView mTvDenseContent;// 密送人地址
	private TextView mTvThemeContent;// 反馈主题

	@Override
	public void handleCreate() {
		setTitleContent(R.string.setting_text_feedback);
		setTitleRightBackground(R.drawable.btn_reply_send);
		setTitleRightVisibility(View.VISIBLE);

		// The addresses live only in string resources; onClickTitleRight reads them back from
		// these views, so changing a recipient means changing the resource.
		mTvAddresseeContent.setText(R.string.feedback_text_email_sendto);
		mTvCopyContent.setText(R.string.feedback_text_email_copy);
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.feedback_layout, null, false);

		mTvAddresseeContent = (TextView) contentView.findViewById(R.id.addressee_content_tv);
		mTvCopyContent = (TextView) contentView.findViewById(R.id.copy_content_tv);
		mTvDenseContent = (TextView) contentView.findViewById(R.id.dense_content_tv);
		mTvThemeContent = (TextView) contentView.findViewById(R.id.feedback_tv);
		mEtContent = (EditText) contentView.findViewById(R.id.content_et);
		// The size is applied only after the user has picked one in SettingActivity; otherwise the
		// layout's own text sizes stay.
		if (FXConstants.isSettingTypeEface) {
			((TextView) contentView.findViewById(R.id.addressee_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			((TextView) contentView.findViewById(R.id.copy_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			((TextView) contentView.findViewById(R.id.dense_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			((TextView) contentView.findViewById(R.id.theme_tv)).setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvAddresseeContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvCopyContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvDenseContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			mTvThemeContent.setTextSize(FXConstants.TYPEFACE_SIZE);
			mEtContent.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return contentView;
	}

	@Override
	protected void customOnClick(View v) {

	}

	@Override
	protected void onClickTitleRight(View v) {
		super.onClickTitleRight(v);
		String feedbackContent = mEtContent.getText().toString().trim();
		// trim() turns whitespace-only input into "", so blank messages are stopped here with a
		// dialog and nothing is sent.
		if (feedbackContent == null || "".equals(feedbackContent)) {
			showErrorDialog("请填写反馈内容后再发送.");
			return;
		}
		// For example, account code "A1" and text "too slow" give the prefix followed by "A1#too
		// slow"; the "#" keeps the code apart from the text.
		String sendContent = contentStr + FXAccountManager.getAccountCode() + "#" + feedbackContent;

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");
		// 收件人e-mail地址
		String[] tos = { mTvAddresseeContent.getText().toString() };
		// 抄送人e-mail地址
		String[] ccs = new String[] { mTvCopyContent.getText().toString() };
		// 设置邮件的收件人
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, ccs);
		// 邮件主题
		intent.putExtra(Intent.EXTRA_SUBJECT, mTvThemeContent.getText().toString());
		// 邮件内容
		intent.putExtra(Intent.EXTRA_TEXT, sendContent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If starting the chooser throws, the error is only logged and the user gets no message.
		try {
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
