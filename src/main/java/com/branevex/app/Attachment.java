/*
 * Serializable attachment record, read as a list from an intent; showDownload holds the adapter's
 * own button state (10, 20 or 0).
 */
package com.branevex.app;

import java.io.Serializable;

public class Attachment implements Serializable{

    private static final long serialVersionUID = 6938861588458584684L;
    
    public int id;
	public String titleName;
	public int downFileSize;
	public String url;
	public String fileType;
	//自定义字段
	public int showDownload;
}
