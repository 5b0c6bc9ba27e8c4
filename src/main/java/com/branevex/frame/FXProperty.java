/*
 * Compile-time constants shared across the app: a debug flag, the image cache folder name, the
 * external storage path, an intent extra key, and the service addresses from which request URLs
 * are built by appending query strings.
 */
package com.branevex.frame;

public class FXProperty {
	public static final boolean ISDEBUG=true;
	
	public static final String IMGCACHEDIR="branevex_cacheimg";
	
	/**
	 * Bases ending in a slash let callers append a path directly.
	 */
	public static final String SERVER_URL="http://training.example/";
	public static final String SERVER_PATH = "http://news.example/";
	public static final String NEWS_DETAIL_URL="http://news.example/api.php";
	public static final String SERVER_URL2="http://news.example/";
	/**
	 * These news list addresses end with "&", so callers can append further query parameters
	 * straight after them.
	 */
	public static final String LINE_EDUCATION_URL = "http://news.example/api.php?action=news_list&catid=2961&";
	public static final String XIAOWEI_URL = "http://news.example/api.php?action=news_list&catid=3020&";
	public static final String TAXNEWURL = "http://news.example/api.php?action=news_list&catid=2959&";
	public static final String LOGINURL = "http://training.example/MobileLogin";
	public static final String MESSAGE_URL="http://training.example/Bulletin";
	public static final String COURSE_URL="http://training.example/MobileCourse";
	public static final String EXAM_URL="http://training.example/MobileSubject";
	public static final String COURSE_VIDEO_URL = "http://training.example/MobileCourse";
	public static final String ACANSWERS_URL = "http://bbs.example/api/mobile.php";
	
	
	public static final String ENTRY_DETAIL_URL="http://wiki.example/Mobile/ct.aspx";
	public static final String RULE_DETAIL_URL="http://wiki.example/Mobile/fg.aspx";
	

	public static final String ENTRY_SEARCH_URL="http://wiki.example/Mobile/ListCT.aspx";
	public static final String RULE_SEARCH_URL="http://wiki.example/Mobile/ListFG.aspx";
	
	public static final String ENTRY_NEW_URL="http://wiki.example/Mobile/top_ct.aspx";
	public static final String RULE_NEW_URL="http://wiki.example/Mobile/top_fg.aspx";
	
	
	/**
	 * The favourites adapter appends "?methodname=..." to this address, so it has to stay free of
	 * a query string.
	 */
	public static final String FAVOURITE_DOWNLOAD_URL="http://training.example/MobileSubject";
	public static final String NETSERVICEDOMIN="http://training.example/";
	
	public static final String LEFENG_EXTERNAL_FILEPATH="/branevex/";
	
	public static final String LOGINITEMKEY="willgotoactivity";
}
