/*
 * Bitmap memory cache keyed by string, built on the support library LruCache and used by
 * BitmapMemoryCache through its BitmapLruCache interface.
 */
package com.branevex.frame.commons.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class SupportBitmapLruCache extends LruCache<String, Bitmap> implements BitmapMemoryCache.BitmapLruCache {

	@SuppressWarnings("unused")
	public SupportBitmapLruCache(int maxSize) {
		// sizeOf is not overridden, so maxSize caps the number of bitmaps, not bytes.
		super(maxSize);
	}

}
