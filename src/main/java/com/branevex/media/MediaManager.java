/*
 * Launches an external video viewer for a URL through a single shared instance whose Context sits
 * in a static field. getInstance must run before either static play method, since both start
 * activities from that stored Context.
 */
package com.branevex.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MediaManager {

	private static Context mContext = null;
	private static MediaManager mMediaManager = null;
	
	/**
	 * Only the first call's Context is kept; later arguments are ignored.
	 */
	public static MediaManager getInstance(Context aContext){
		if(null == mMediaManager){
			mMediaManager = new MediaManager(aContext);
		}
		return mMediaManager;
	}
	
	private MediaManager(Context aContext){
		mContext = aContext;
	}
	
	
	/**
	 * 播放视频
	 * 
	 * @param aUrl
	 *            视频播放地址
	 */
	public static void onPlay(String aUrl) {
		Uri uriPath = Uri.parse(aUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uriPath);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType("video/*");
		intent.setDataAndType(uriPath, "video/*");
		mContext.startActivity(intent);
	}
	
	public static void onPlayMp4(String aUrl){
		Intent i = new Intent(Intent.ACTION_VIEW);
		String type = "video/mp4";
		Uri uri = Uri.parse(aUrl);
		i.setDataAndType(uri, type); 
		mContext.startActivity(i);
	}
	

}
