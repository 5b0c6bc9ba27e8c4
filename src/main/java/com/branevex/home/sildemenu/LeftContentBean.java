/*
 * Data for one left menu row: icon resource id, title and unread count.
 */
package com.branevex.home.sildemenu;

/**
 * 左侧菜单项
 */
public class LeftContentBean {

	public int icon;
	public String title;
	/**
	 * Shown only when above 0.
	 */
	public int count;

	public LeftContentBean(int aIcon, String aTitle) {
		// The two-argument form starts the count at 0, so no badge shows.
		this(aIcon, aTitle, 0);
	}

	public LeftContentBean(int aIcon, String aTitle, int aCount) {
		icon = aIcon;
		title = aTitle;
		count = aCount;
	}
}
