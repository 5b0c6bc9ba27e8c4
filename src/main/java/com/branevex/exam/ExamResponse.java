/*
 * Builds the course list from a top-level JSON array whose objects each hold a coursecode and
 * coursename.
 */
package com.branevex.exam;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResponse extends BaseResponse {
	
	public ArrayList<ExamBean> course;
	
	public static class ExamBean {
		public String coursecode;
		public String coursename;
	}

	@Override
	public BaseResponse fromjson(String json) {
		// course is reset first, so empty or null input gives an empty list. A parse error keeps
		// the courses read before it: if the third object lacks coursename, the first two stay.
		course = new ArrayList<ExamBean>();
		if(json != null && !"".equals(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					ExamBean aExamBean = new ExamBean();
		 			JSONObject mObj = (JSONObject) jsonArray.get(i);
		 			aExamBean.coursecode = mObj.getString("coursecode");
		 			aExamBean.coursename = mObj.getString("coursename");
		 			course.add(aExamBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

}
