/*
 * Parses the chapter list for a course from a JSON array into a SparseArray of beans keyed by
 * array index. Each bean takes chaptercode and chaptername from its object, gets its index as id
 * and starts idle (10). A JSONException stops parsing and is only printed, so the result may hold
 * fewer chapters than the array. The adapters rely on keys running from 0 to n-1 so that list
 * positions and ids match.
 */
package com.branevex.course;

import android.util.SparseArray;

import com.branevex.frame.commons.data.BaseResponse;
import com.branevex.frame.commons.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseVideoResponse extends BaseResponse{
    public SparseArray<CourseVideoBean>  courseVideo;

    @Override
    public BaseResponse fromjson(String data) {
        LogUtils.error(data);
        
            // Created before parsing, so a malformed payload leaves an empty array rather than
            // null, and a failure partway keeps the beans already added.
            courseVideo= new SparseArray <CourseVideoResponse.CourseVideoBean>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                CourseVideoBean courseBean=new CourseVideoBean();
                JSONObject mObj=(JSONObject) jsonArray.get(i);
                courseBean.chaptercode=mObj.getString("chaptercode");
                courseBean.chaptername=mObj.getString("chaptername");
                courseBean.showDownload = 10;
                // The id equals the array index, which makes it usable as both SparseArray key and
                // row position.
                courseBean.id = i;
                courseVideo.put(courseBean.id, courseBean);
            }
        
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public static class CourseVideoBean{
        public String             chaptername;
        public String             chaptercode;
        public int id;
        /**
         * Bytes received so far; the adapters divide it by 1,048,576 for display.
         */
        public int downFileSize;
        // 10: not downloading, 20: downloading, 0: finished
        public int showDownload;
    }
}
