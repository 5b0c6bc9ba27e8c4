/*
 * Callbacks an image fetch sends about one ImageView: task added, completed, download failure and
 * download progress in sizes.
 */
package com.branevex.frame.commons.imagecache;

import android.widget.ImageView;

public interface ImageFetchListener {
	public void onTaskAdded(ImageView imageView);

	public void onTaskCompleted(ImageView imageView);

	public void onDownloadFailed(ImageView imageView, Exception e);

	public void onDownloadProgressChanged(ImageView imageView, int current_size, int total_size);
}
