/*
 * Keeps the user's account and app settings in shared preferences through static helpers, so any
 * class can read or write them without holding an instance. Getters fall back to defaults when a
 * key was never written. Besides the fixed keys, callers pass download file names and favourite
 * subject ids that are used directly as preference keys in the same store, with a non-empty value
 * as the marker. Writes of several related values share one editor commit.
 */
package com.branevex.frame;

import android.content.SharedPreferences;

import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.frame.commons.utils.Tools;

import fxl.mobile.branevex.com.R;

import java.util.Calendar;

public class FXAccountManager {
	
	public static String FILE_NAME="account";

	public static String KEY_LOGIN_STATE = "login_state";

	public static String KEY_PUSH_STATE = "push_state";

	public static String KEY_REMEMBER_ME = "remember_me";

	public static String KEY_USER_ID = "userid";

	public static String KEY_USER_SIGN = "usersign";

	public static String KEY_USER_NAME = "username";

	public static String KEY_ACCOUNT_CODE = "account_code";
	
	public static String KEY_ACCOUNT_PASSWORD = "account_password";

	public static String KEY_SESSION_ID = "sessionid";
	
	// 上次登录成功的时间
	public static String KEY_LOGIN_LASTTIME="login_lasttime";
	
	// 上次登录成功时间的年
	public static String KEY_LOGIN_LASTTIME_YEAR="login_lasttime_year";
	
	//上次登录成功时间的周
	public static String KEY_LOGIN_LASTTIME_WEEK="login_lasttime_week";
	
	// 上次登录成功时间的天
	public static String KEY_LOGIN_LASTTIME_DAY="login_lasttime_day";
	
	public static String KEY_USER_LOCAL="user_local";
	
	// 当前用户定位的地址
	public static String KEY_GPS_LOCAL="gps_local";
	
	public static String KEY_WIFI_OF_3G="wift_3g";

	// 1表示已登录，0表示未登录
	public static int VALUE_LOGIN = 1;

	public static int VALUE_LOGOFF = 0;

	// 1表示记住我，0表示没有记住我
	public static int VALUE_DO_REMEMBER = 1;

	public static int VALUE_NOT_REMEMBER = 0;
	
	public static boolean hasLogin(){
		// The default -1 matches neither VALUE_LOGIN nor VALUE_LOGOFF, so a login state that was
		// never stored reads as logged out; the state is logged on every call.
		int loginState=PreferUtils.getInt(KEY_LOGIN_STATE, -1);
		LogUtils.error("login state = "+loginState);
		return loginState==VALUE_LOGIN;
	}
	
	public static boolean checkRemember(){
		// As with the login state, an unset value of -1 reads as not remembered.
		int remember=PreferUtils.getInt(KEY_REMEMBER_ME, -1);
		return remember==VALUE_DO_REMEMBER;
	}
	
	public static void setLogin(int value){
		PreferUtils.putInt(KEY_LOGIN_STATE, value);
	}
	
	public static void setPushState(boolean state){
		PreferUtils.putBoolean(KEY_PUSH_STATE, state);
	}
	
	public static boolean getPushState(){
		// Push stays on until it has been stored as false.
		return PreferUtils.getBoolean(KEY_PUSH_STATE, true);
	}
	
	public static void setRemember(int value){
		PreferUtils.putInt(KEY_REMEMBER_ME, value);
	}
	
	public static void setLoginLastTime(){
		// WEEK_OF_YEAR and DAY_OF_WEEK follow the default locale's calendar rules, so the stored
		// week number for a given day can differ between locales.
		Calendar calendar=Calendar.getInstance();
		PreferUtils.putLong(KEY_LOGIN_LASTTIME, System.currentTimeMillis());
		PreferUtils.putInt(KEY_LOGIN_LASTTIME_YEAR,calendar.get(Calendar.YEAR));
		PreferUtils.putInt(KEY_LOGIN_LASTTIME_WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
		PreferUtils.putInt(KEY_LOGIN_LASTTIME_DAY,calendar.get(Calendar.DAY_OF_WEEK));
	}
	
	public static void saveAccountInfo(String userid, String usersign,
			String username) {
		SharedPreferences.Editor editor = PreferUtils.getSharedPreferences()
				.edit();
		LogUtils.error("userid = " + userid);
		LogUtils.error("username = " + username);
		editor.putString(KEY_USER_ID, userid);
		editor.putString(KEY_USER_SIGN, usersign);
		editor.putString(KEY_USER_NAME, username);
		// Committing once after all three puts stores the whole identity together; commit writes
		// synchronously.
		editor.commit();
	}

	public static void saveAccountCodeInfo(String accountCode, String password) {
		SharedPreferences.Editor editor = PreferUtils.getSharedPreferences()
				.edit();
		editor.putString(KEY_ACCOUNT_CODE, accountCode);
		editor.putString(KEY_ACCOUNT_PASSWORD, password);
		editor.commit();
	}

	public static void saveAccountInfo(String userid, String usersign) {
		// The name is stored as an empty string, so getUserName afterwards returns "" rather than
		// its default.
		saveAccountInfo(userid, usersign, "");
	}
	
	public static String getUserId(){
		return PreferUtils.getString(KEY_USER_ID, "");
	}
	
	public static String getUserSign(){
		return PreferUtils.getString(KEY_USER_SIGN, "");
	}
	
	public static String getUserName(){
		// This default appears only while no user name has ever been saved.
		return PreferUtils.getString(KEY_USER_NAME, "sample_test");
	}
	
	public static String getAccountCode(){
		return PreferUtils.getString(KEY_ACCOUNT_CODE, "");
	}
	
	public static String getAccountPassword(){
		return PreferUtils.getString(KEY_ACCOUNT_PASSWORD, "");
	}
	
	public static void setSessionId(String id){
		// An id rejected by Tools.stringIsWork leaves the previously stored session id in place.
		if(Tools.stringIsWork(id)){
			PreferUtils.putString(KEY_SESSION_ID,id);			
		}
	}
	
	public static String getSessionId(){
		return PreferUtils.getString(KEY_SESSION_ID, "");
	}
	
	public static String getUserLocal(){
		return PreferUtils.getString(KEY_USER_LOCAL, "");
	}
	
	public static void setUserLocal(String local){
		PreferUtils.putString(KEY_USER_LOCAL, local);
	}
	
	public static void setGpsAddress(String gps){
		PreferUtils.putString(KEY_GPS_LOCAL, gps);
	}
	
	public static String getGpsAddress(){
		// The default city text comes from a string resource loaded through the application object
		// that DataServer returns.
		return PreferUtils.getString(KEY_GPS_LOCAL, DataServer.getLFApplication().getString(R.string.citybj));
	}
	
	public static void setWifiOf3G(String wifi3G){
		PreferUtils.putString(KEY_WIFI_OF_3G, wifi3G);
	}
	
	public static boolean getWifiOf3G(){
		String  wifi3G=PreferUtils.getString(KEY_WIFI_OF_3G, "");
		// Any non-empty stored string counts as true; storing "" is the only way to read false
		// again.
		return !"".equals(wifi3G);
	}
	
	public static void setDownLoadFinishConf(String fileName,String pathUrl){
		// The file name itself is the key, and the stored path marks that download as finished.
		PreferUtils.putString(fileName, pathUrl);
	}
	
	public static boolean isDownLoadFinish(String fileName,String pathUrl){
		boolean isFinish=false;
		final String fileStr=PreferUtils.getString(fileName);
		// True only for an exact match: stored "a/b.mp4" checked against "a/b.mp4" is finished,
		// against "a/c.mp4" it is not.
		if(fileStr!=null&&!"".equals(fileStr)&&pathUrl.equals(fileStr)){
			isFinish=true;
		}
		
		return isFinish;
		
	}
	
	public static void setFavouriteInfo(String favouriteId,String isFavourite){
		// The subject id is the key; any non-empty value marks it favourite and "" clears it, as
		// the adapter's delete does.
		PreferUtils.putString(favouriteId, isFavourite);
	}
	
	public static boolean isFavourite(String favouriteId){
		boolean isFinish=false;
		final String fileStr=PreferUtils.getString(favouriteId);
		if(fileStr!=null&&!"".equals(fileStr)){
			isFinish=true;
		}
		
		return isFinish;
		
	}
}
