/*
 * GET request for one page of a board's threads; action is fixed to "forumdisplay", and
 * BBSListActivity fills fid, page and username before sending it.
 */
package com.branevex.acanswers.bbs;

import com.branevex.frame.commons.data.BaseRequest;

public class BBSListRequest extends BaseRequest {

    public String action = "forumdisplay";
    public String fid;
    public String page;
    public String username;

    public BBSListRequest(String aUrl) {
        super(aUrl, "GET");
    }
}
