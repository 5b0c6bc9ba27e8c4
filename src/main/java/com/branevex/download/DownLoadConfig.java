/*
 * Builds the app's download folder paths: a root folder on external storage, with video and
 * document subfolders beneath it.
 */
package com.branevex.download;

import android.os.Environment;

public class DownLoadConfig {
	
	/**
	     * root download dir
	 */
	static final public String DOWN_FILE_PATH = Environment
			.getExternalStorageDirectory() + "/branevex";

	static final public String DOWN_VIDEO_PATH = DOWN_FILE_PATH + "/video";
	
	static final public String DOWN_FILE_DOC_PATH = DOWN_FILE_PATH + "/file";
}
