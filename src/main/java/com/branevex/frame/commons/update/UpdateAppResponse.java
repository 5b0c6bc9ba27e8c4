/*
 * Holds the update-check reply: a status code, a message and the update items.
 */
package com.branevex.frame.commons.update;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.List;

public class UpdateAppResponse extends BaseResponse {
	public int code;
	public String msg;
	public List<UpdateAppItem> data;
}
