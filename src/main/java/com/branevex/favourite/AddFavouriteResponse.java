/*
 * Reply to adding a favourite: a result status and a message.
 */
package com.branevex.favourite;

import com.branevex.frame.commons.data.BaseResponse;

public class AddFavouriteResponse extends BaseResponse {
	public String result;
	public String message;

}
