/*
 * Turns a JSON array of course objects into TaxNotesData entries, each holding a course code and a
 * name, in body order.
 */
package com.branevex.taxnotes;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * to tax note list response help class
 *
 */
public class TaxNotesResponse extends BaseResponse {

	public ArrayList<TaxNotesData> list;

	public static class TaxNotesData {
		public String coursecode;
		public String coursename;
	}

	@Override
	public BaseResponse fromjson(String json) {
		// A null or empty body leaves list unassigned. A JSONException is only logged, the entries
		// parsed before it are kept, and this object is still returned.
		if ((json != null) && (!"".equals(json))) {
			list = new ArrayList<TaxNotesData>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					TaxNotesData aNotesData = new TaxNotesData();
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					aNotesData.coursecode = jobj.getString("coursecode");
					aNotesData.coursename = jobj.getString("coursename");
					list.add(aNotesData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return this;
	}

}
