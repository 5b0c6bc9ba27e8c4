/*
 * Login reply: checkflag "true" means success; otherwise errormessage applies.
 */
package com.branevex.login;

import com.branevex.frame.commons.data.BaseResponse;

public class LoginResponse extends BaseResponse{
	
	public String studentname;
	public String checkflag;
	public String errormessage;
	public String agentcode;
	
}
