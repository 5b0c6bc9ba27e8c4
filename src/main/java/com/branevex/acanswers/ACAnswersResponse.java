/*
 * Forum-list reply; data holds the top-level forums, each with an fid, a name and possibly nested
 * child forums of the same type.
 */
package com.branevex.acanswers;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

/**
 * 答疑坊响应
 */
public class ACAnswersResponse extends BaseResponse {
    public ArrayList<ACAnswersData> data;
    public String result;

    public static class ACAnswersData {
        public ArrayList<ACAnswersData> children;
        public String fid;
        public String name;
    }
}
