/*
 * Reply to a thread-list request: result is compared with "success", perpage is added to the
 * loaded tally, count is the board total as a string, and list holds the page's threads, possibly
 * null.
 */
package com.branevex.acanswers.bbs;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

public class BBSListResponse extends BaseResponse {

    public String result;

    public int perpage;
    
    public String count;

    public ArrayList<BBSListData> list;

    public static class BBSListData {
        public String tid;

        public String topflag;

        public String title;

        public String addtime;

        public String author;

    }
}
