/*
 * Turns a JSON array of course objects into CourseBean entries.
 */
package com.branevex.course;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseResponse extends BaseResponse {

	public ArrayList<CourseBean> course;

	@Override
	public BaseResponse fromjson(String data) {
		// course is recreated on every call, so null or empty data returns an empty list, never
		// null.
		course = new ArrayList<CourseResponse.CourseBean>();
		if (null != data && !"".equals(data)) {
			JSONArray aJsonArray;
			try {
				aJsonArray = new JSONArray(data);
				for (int i = 0; i < aJsonArray.length(); i++) {
					CourseBean aCourseBean = new CourseBean();
					// Each element must be an object with string coursecode and coursename; for
					// example, [{"coursecode":"A1","coursename":"X"}] yields one bean. A missing
					// key throws, which stops the loop but keeps the beans already added.
					JSONObject mObj = (JSONObject) aJsonArray.get(i);
					aCourseBean.coursecode = mObj.getString("coursecode");
					aCourseBean.coursename = mObj.getString("coursename");

					course.add(aCourseBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public static class CourseBean {

		public String coursecode;

		public String coursename;
	}
}
