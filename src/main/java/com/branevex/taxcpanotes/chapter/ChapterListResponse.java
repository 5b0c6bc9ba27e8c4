/*
 * Turns a JSON array of chapter objects into ChapterListData entries, each with a name, a cid and
 * a subject count, kept in body order.
 */
package com.branevex.taxcpanotes.chapter;

import com.branevex.frame.commons.data.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * to chapter response information
 *
 */
public class ChapterListResponse extends BaseResponse {
	public ArrayList<ChapterListData> chapterListData;

	public static class ChapterListData {
		public String chaptername;
		public String cid;
		public int chaptersubcount;

	}

	@Override
	public BaseResponse fromjson(String json) {
		// The list is replaced on every call, so a null or empty body gives an empty list and
		// returns this object.
		chapterListData = new ArrayList<ChapterListData>();
		if ((json != null) && (!"".equals(json))) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					ChapterListData aChapterListData = new ChapterListData();
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					aChapterListData.chaptername = jobj.getString("chaptername");
					aChapterListData.cid = jobj.getString("cid");
					// getInt throws JSONException when the key is missing or cannot be read as a
					// number, which ends the whole parse.
					aChapterListData.chaptersubcount = jobj.getInt("chaptersubcount");
					chapterListData.add(aChapterListData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Like BaseResponse, a body that cannot be parsed returns null, so DataServer reports it.
				return null;
			}

		}
		return this;
	}

}
