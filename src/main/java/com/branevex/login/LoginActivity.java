/*
 * Login screen that checks both fields are filled after trimming, then posts them in a
 * LoginRequest through DataServer.asyncGetData. The reply arrives later in inflateContentViews. On
 * success it saves the account and opens the home screen; otherwise it shows the server's error
 * message. When opened with "from" set to "outLogin", it fills in the saved account and password.
 */
package com.branevex.login;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.FXProperty;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.home.HomeActivity;

import fxl.mobile.branevex.com.R;

public class LoginActivity extends BaseActivity {
	private EditText mEdtUsername;
	private EditText mEdtPassword;
	private Button mBtnLogin;
	private String mMsg;
	private final int SAVE_ACCOUNT_INFO = 1;
	private String mUsername;
	private String mPassword;
	private CheckBox mCheckRemember;
	/**
	 * Overwritten on every login tap from the checkbox, then read when the response arrives.
	 */
	private int mRemember = FXAccountManager.VALUE_DO_REMEMBER;
	
	@Override
	public void handleCreate() {
		Intent aIntent = getIntent();
		String action = aIntent.getStringExtra("from");
		
        // The edit texts must already be assigned by initContentView, or these setText calls would
        // throw.
        if("outLogin".equals(action)){//如果退出登录过来，则自动显示上一次登录的账号和密码
        	String username = FXAccountManager.getAccountCode();
        	String password = FXAccountManager.getAccountPassword();
    		// Fields are filled only when a username is stored and the password is not empty.
    		if (username != null && !"".equals(username) && !"".equals(password)) {
    			mEdtUsername.setText(username);
    			mEdtPassword.setText(password);
    		}
        }
		
	}

	/**
	 * 初始化子类的界面
	 * 
	 */
	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.login_layout, null ,false);
		mEdtUsername = (EditText)contentView.findViewById(R.id.edtUsername);
		mEdtPassword = (EditText)contentView.findViewById(R.id.edtPassword);
		mCheckRemember = (CheckBox) contentView.findViewById(R.id.check_remember);
		mBtnLogin = (Button)contentView.findViewById(R.id.btnLogin);
		mBtnLogin.setOnClickListener(this);
		return contentView;
	}
	/**
	 * 处理界面发来的事件
	 */
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// The remember choice is captured at tap time because the async response is handled
			// later.
			if(mCheckRemember.isChecked()) {
				mRemember = FXAccountManager.VALUE_DO_REMEMBER;
			} else {
				mRemember = FXAccountManager.VALUE_NOT_REMEMBER;
			}
			
			String username = mEdtUsername.getText().toString().trim();
			String password = mEdtPassword.getText().toString().trim();
			// Invalid input leaves mMsg set by checkInfo, which the dialog then shows.
			if (checkInfo(username, password)) {
				login();
			} else {
				showErrorDialog(mMsg);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Returns true only when both values are non-empty; the username is checked first, so with
	 * both empty only the username message is set.
	 */
	private boolean checkInfo(String username, String password) {
		boolean flag = false;
		if (username == null || "".equals(username)) {
			mMsg = getResources().getString(R.string.login_input_username_null);
		} else if (password == null || "".equals(password)) {
			mMsg = getResources().getString(R.string.login_input_password_null);
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void login() {
		// The values are stored in fields because saveAccountCodeInfo needs them when the response
		// comes back.
		mPassword = mEdtPassword.getText().toString().trim();
		mUsername = mEdtUsername.getText().toString().trim();
		/* 登录 */
		LoginRequest req = new LoginRequest(FXProperty.LOGINURL);
		req.username = mUsername;
		req.passwd = mPassword;
		
		// Returns at once; the parsed LoginResponse is delivered through basicHandler to
		// inflateContentViews.
		DataServer.asyncGetData(req, LoginResponse.class, basicHandler);
	}

	
	@Override
	protected void inflateContentViews(Object obj) {
		super.inflateContentViews(obj);
		if (obj instanceof LoginResponse) {
			LoginResponse loginResponse = (LoginResponse) obj;
			// Only the exact string "true" counts as success; null or any other value shows
			// errormessage.
			if ("true".equals(loginResponse.checkflag)) {
				
				// With remember unchecked, the login state is not stored, but the account is still
				// saved and the home screen still opens.
				if(FXAccountManager.VALUE_DO_REMEMBER == mRemember) {
					FXAccountManager.setLogin(FXAccountManager.VALUE_LOGIN);
				}
				
				String username = loginResponse.studentname;
				FXAccountManager.saveAccountInfo(loginResponse.agentcode, null, username);
				FXAccountManager.saveAccountCodeInfo(mUsername, mPassword);
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();

			} else {
				showErrorDialog(loginResponse.errormessage);
			}

		}
	}
}
