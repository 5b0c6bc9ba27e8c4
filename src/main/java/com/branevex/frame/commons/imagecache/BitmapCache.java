/*
 * Contract for a cache that stores and returns bitmaps by URL.
 */
package com.branevex.frame.commons.imagecache;

import android.graphics.Bitmap;

public interface BitmapCache {
	public Bitmap get(String url);

	public boolean put(String url, Bitmap bitmap);
}
