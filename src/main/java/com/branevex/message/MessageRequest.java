/*
 * Request body for the bulletin service, always sent as POST to the given address.
 */
package com.branevex.message;

import com.branevex.frame.commons.data.BaseRequest;

public class MessageRequest extends BaseRequest {

	public String loginName;
	public String agentCode;
	public String bulletinId;
	
	
	public MessageRequest(String urladdr) {
		super(urladdr, "POST");
	}

}
