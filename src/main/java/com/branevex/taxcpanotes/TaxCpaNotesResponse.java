/*
 * Parses a JSON array reply into course code and name pairs by overriding fromjson.
 */
package com.branevex.taxcpanotes;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 税法(CPA)笔记-响应实体
 */
public class TaxCpaNotesResponse extends BaseResponse {

	public ArrayList<TaxNotesData> list;
	
	@Override
	public BaseResponse fromjson(String data) {
		// A null or empty body returns with list still null, which the activity treats as no data.
		if (data == null || "".equals(data)) {
			return this;
		}
		list = new ArrayList<TaxCpaNotesResponse.TaxNotesData>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				TaxNotesData bean = new TaxNotesData();
				// An element that is not a JSON object throws ClassCastException, which this
				// method does not catch.
				JSONObject mObj = (JSONObject) jsonArray.get(i);
				bean.coursecode = mObj.getString("coursecode");
				bean.coursename = mObj.getString("coursename");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public static class TaxNotesData {
		public String coursecode;
		public String coursename;
	}
	
}
