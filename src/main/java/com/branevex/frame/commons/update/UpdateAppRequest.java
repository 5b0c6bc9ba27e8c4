/*
 * Builds the update-check GET request to CHECKUPDATE_URL with the platform name and app version
 * name.
 */
package com.branevex.frame.commons.update;

import com.branevex.frame.commons.data.BaseRequest;
import com.branevex.frame.commons.utils.Tools;

public class UpdateAppRequest extends BaseRequest {

	public String platform_n = "android";
	public String version = Tools.getVersionName();

	public UpdateAppRequest() {
		super(UpdateAppConstant.CHECKUPDATE_URL, "GET");
	}
}
