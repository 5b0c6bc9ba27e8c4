/*
 * Holds one download's id, state, downloaded size and total size.
 */
package com.branevex.download.network;

public class DownloadFile {
	public int downloadID;
	public int downloadState;
	public int downloadSize;
	public int totalSize;
}
