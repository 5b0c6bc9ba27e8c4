/*
 * Caches response strings in a SQLite table keyed by URL, a sorted and encoded argument string,
 * and a page number taken out of the arguments (0 by default). putCache replaces the row for a key
 * and stamps it with the current time. cacheIsAvailable checks whether that stamp lies within a
 * given number of seconds, while getCache returns the content whatever its age. The table is
 * created on first database open from the createtable map, and it is dropped and rebuilt on
 * upgrade or by clearToCache.
 */
package com.branevex.frame.commons.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branevex.frame.commons.data.BaseRequest;
import com.branevex.frame.commons.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DBStringCache {

	private DBHelper mDB;

	// 数据库表名称
	private static final String TABLENAME = "fxstrcache";
	// 数据库版本号
	private static final int VERSION = 1;
	// 数据库名称
	private static final String DBNAME = "fxcache";

	// 第一列Key
	private static final String COLUMN_ID = "fxsc_id";
	//url
	private static final String COLUMN_URL = "fxsc_url";
	//参数序列
	private static final String COLUMN_PARAMSTR = "fxsc_paramstr";
	//page
	private static final String COLUMN_PAGE = "fxsc_page";
	//缓存内容
	private static final String COLUMN_CONTENT = "fxsc_content";
	//缓存保存时间
	private static final String COLUMN_SAVETIME = "fxsc_savetime";
	//缓存更新时间
	private static final String COLUMN_UPDATETIME = "fxsc_updatetime";
	//删除表
	private static final String DROP_TABLE = "drop table if exists " + TABLENAME;

	// 属性int
	private static final String ATTRIBUTE_INT = "INTEGER";
	// 属性自增主键
	private static final String ATTRIBUTE_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT ";
	// 属性文本
	private static final String ATTRIBUTE_TEXT = "TEXT";
	//时间属性
	private static final String ATTRIBUTE_DATETIME = "DATETIME";

	/**
	 * Maps each column name to its SQL type for onCreate. The columns appear in the table in
	 * HashMap iteration order. The map must be filled before the first database open, which the
	 * constructor does.
	 */
	HashMap<String, String> createtable = new HashMap<String, String>();

	public DBStringCache(Context context) {
		mDB = new DBHelper(context);
		createtable.put(COLUMN_ID, ATTRIBUTE_KEY);
		createtable.put(COLUMN_URL, ATTRIBUTE_TEXT);
		createtable.put(COLUMN_PARAMSTR, ATTRIBUTE_TEXT);
		createtable.put(COLUMN_PAGE, ATTRIBUTE_INT);
		createtable.put(COLUMN_CONTENT, ATTRIBUTE_TEXT);
		createtable.put(COLUMN_SAVETIME, ATTRIBUTE_INT);
		createtable.put(COLUMN_UPDATETIME, ATTRIBUTE_DATETIME);

	}

	/**
	 * 缓存库是否存在有效缓存
	 * @param url
	 * @param params 请求参数，其中的page会被移除
	 * @param availableScope 有效时长（秒）
	 * @return
	 */
	public boolean cacheIsAvailable(String url,HashMap<String, String> params,int availableScope){
		boolean available = true;
		String page = "0";
		// Removing page changes the caller's map, so a later call with the same map finds no page
		// and uses 0.
		if(params.containsKey("page")){
			     page =params.get("page");
			     params.remove("page");
		 }
		String sortedargstr = getSortedArgStr(params);
		String checkAvailablesql = "select * from " + TABLENAME + " where " +" "
				+ COLUMN_URL + " = ? and "
				+ COLUMN_PARAMSTR + " = ? and "
				+ COLUMN_PAGE + " = ? and "
				+ "strftime('%s','now') - strftime('%s',"+COLUMN_UPDATETIME + ") <"+availableScope;
		Cursor cursor = mDB.getReadableDatabase().rawQuery(checkAvailablesql, new String[] {url, sortedargstr, page});
		cursor.moveToFirst();
		// Only the row count decides the result; the moveToFirst result is not used.
		if (cursor.getCount() > 0) {
			cursor.close();
			available = true;
		} else {
			cursor.close();
			available = false;
		}
		return available;
	}
	
	/**
	 * 根据Request对象看是否有缓存
	 * @param request
	 * @param availableScope
	 * @return
	 */
	public boolean cacheIsAvailableForRequest(BaseRequest request, int availableScope){
		String url = request.obtainUrlAddr();
		HashMap<String, String> params = request.obtainPostData();
		return cacheIsAvailable(url, params, availableScope);
	}
	
	/**
	 * 从缓存库里获取缓存
	 * @param request
	 * @return
	 */
	public String getCache4Request(BaseRequest request){
		return getCache(request.obtainUrlAddr(), request.obtainPostData());
	}
	
	/**
	 * Does not check age, so freshness must be tested separately with cacheIsAvailable.
	 */
	public String getCache(String url,HashMap<String, String> params ){
	   String page = "0";
	   if(params.containsKey("page")){
		     page =params.get("page");
		     params.remove("page");
	    }
	    String sortedargstr = getSortedArgStr(params);
		String getAvailableDataSql = "select * from " + TABLENAME + " where " +" "
				+ COLUMN_URL + " = ? and "
				+ COLUMN_PARAMSTR + " = ? and "
				+ COLUMN_PAGE + " = ?  ";
		Cursor cursor = mDB.getReadableDatabase().rawQuery(getAvailableDataSql, new String[]{url, sortedargstr, page});
		String cached = "";
		// If several rows match, the first one returned is used; putCache keeps one row per key.
		if (cursor.moveToFirst()) {
			int valueindex = cursor.getColumnIndex(COLUMN_CONTENT);
			cached = cursor.getString(valueindex);
			
			cursor.close();
		} else {
			cursor.close();
			// A miss returns the same empty string that a row with empty content would.
			cached = "";
		}
		return cached;
	}

	/**
	 * 缓存
	 * @param url
	 * @param params 请求参数，其中的page会被移除
	 * @param savetime 保存时间
	 * @param value 缓存内容
	 */
  public void putCache( String url,HashMap<String, String> params ,int savetime,String value){
	   String page = "0";
	   if(params.containsKey("page")){
	     page =params.get("page");
	     params.remove("page");
       }
	   String sortedargstr = getSortedArgStr(params);
	   StringBuilder putcachestr = new StringBuilder();
	   // REPLACE only overwrites when a unique constraint clashes, and the only one is the
	   // autoincrement id, so the rows of the same url, arguments and page are deleted first and
	   // reads find the newest content.
	   putcachestr.append(

				"replace into "+TABLENAME+
				"("+COLUMN_URL+","
				+COLUMN_PARAMSTR+","
				+COLUMN_PAGE+","
				+COLUMN_CONTENT+","
				+COLUMN_SAVETIME+","
				+COLUMN_UPDATETIME+") values (?,?,?,?,?,datetime('now'))"
				);
		SQLiteDatabase database = mDB.getWritableDatabase();
		// The delete and the insert commit together. If either throws, setTransactionSuccessful is
		// skipped and endTransaction rolls both back, so the previous entry stays.
		database.beginTransaction();
		try {
			database.execSQL("delete from " + TABLENAME + " where " + COLUMN_URL + " = ? and " + COLUMN_PARAMSTR + " = ? and " + COLUMN_PAGE + " = ?", new Object[] {url, sortedargstr, page});
			database.execSQL(putcachestr.toString(), new Object[] {url, sortedargstr, page, value, savetime});
			database.setTransactionSuccessful();

		} catch (Exception e) {
			// 写入失败时事务回滚
		}
		database.endTransaction();
	}
  
  public void putCache4Request(BaseRequest request,String content){
	  String url = request.obtainUrlAddr();
	  HashMap<String, String> params = request.obtainPostData();
	  int savetime = request.obtainSavetime();
	  putCache(url, params, savetime, content);
  }

	/**
	 * 删除数据表重新创建
	 * @param context
	 */
	public void clearToCache(Context context) {
		SQLiteDatabase database = mDB.getWritableDatabase();
		// Calling onUpgrade directly drops the table and recreates it empty, removing every entry.
		mDB.onUpgrade(database, 0, VERSION);
	}
	
	 /**
	  * 拼接参数转化为字符串
	 * @param args
	 * @return
	 */
	private String getSortedArgStr(HashMap<String, String> args) {
		 // Builds key=value pairs joined by & in key order, with values URL-encoded as UTF-8 and
		 // keys left as they are. Example: {b: "x y", a: "1"} gives a=1&b=x+y. A null or empty map
		 // gives an empty string.
		 String buff = "";
		 if(args != null && args.size() > 0){
	        StringBuffer argstr = new StringBuffer("");
	        // Sorted by key, so equal maps give the same string whatever their HashMap order.
	        for(Map.Entry<String, String> entry : new TreeMap<String, String>(args).entrySet()) {

	            try {
	                argstr.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&");
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }

	        }
	        if(argstr.length() != 0) {
	            // Drops the & left after the last pair.
	            argstr.deleteCharAt(argstr.length() - 1);
	        }
	        buff =  argstr.toString().trim();
		 }
        return buff;
    
	}

	/**
	 * 继承SQLiteOpenHelper来创建表
	 */
	private class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DBNAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 创建数据库
			StringBuffer buf = new StringBuffer();
			buf.append("create table " + TABLENAME + "(");
			for (Map.Entry<String, String> entry : createtable.entrySet()) {
				buf.append(" " + entry.getKey() + " " + entry.getValue() + ",");
			}
			// Cuts off the comma after the last column before the statement is closed.
			String rlt = buf.subSequence(0, buf.lastIndexOf(","))
					.toString();
			rlt += (");");
			LogUtils.error("db init sql " + buf.toString());
			db.execSQL(rlt);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 删除数据表并重新创建
			db.execSQL(DROP_TABLE);
			// Any version change drops all cached data and recreates the table.
			onCreate(db);
		}
	}

}
