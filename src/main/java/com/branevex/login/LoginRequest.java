/*
 * Login call payload, sent by POST to the given address with username and passwd.
 */
package com.branevex.login;

import com.branevex.frame.commons.data.BaseRequest;

public class LoginRequest extends BaseRequest{

	/**
	 * 账号
	 */
	public String username;
	/**
	 * 密码
	 */
	public String passwd;

	/**
	 * @param urladdr 请求地址
	 */
	public LoginRequest(String urladdr) {
		super(urladdr, "POST");
	}

}
