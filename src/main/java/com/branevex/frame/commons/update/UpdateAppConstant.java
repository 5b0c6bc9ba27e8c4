/*
 * Message ids, file locations and other constants for the app-update flow. The message ids select
 * the branch taken in UpdateAppHandler.handleMessage.
 */
package com.branevex.frame.commons.update;

public class UpdateAppConstant {
	 public static final  int FXDOWNLOAD_SHOW_TOAST_MSGID = 0x105;
	 public static final  int FXDOWNLOAD_REMOVE_DOWNLOAD_MSGID = 0x100;
	 public static final  int FXDOWNLOAD_LOCALINSTALL_MSGID = 0x101;
	 public static final  int FXDOWNLOAD_DOWNLOAD_MSGID = 0x102;
	 public static final  int FXDOWNLOAD_FORCE_LOCALINSTALL_MSGID = 0x103;
	 public static final  int FXDOWNLOAD_FORCE_DOWNLOAD_MSGID = 0x104;
	 /**
	  * The directory under public external storage and the file name where the install dialogs
	  * look for the downloaded APK.
	  */
	 public static final  String DOWNLOAD_FILE_PATH = "branevex/apktemp";
	 public static final  String DOWNLOAD_FILE_NAME = "fxupdate.apk";
	 public static final  String DOWNLOAD_FILE_TEMPNAME = "fxupdate.apk.tmp";
	 
	 
	 
	 public static final  String CHECK_UPDATE_ACTION = "com.branevex.action.CHECKUPDATE";
	 static final  String NEED_SHOWTOASTMSG = "needtoastmsg";
	 
	 static final  String CHECKUPDATE_URL = "http://training.example/MobileUpdate";
	
}
