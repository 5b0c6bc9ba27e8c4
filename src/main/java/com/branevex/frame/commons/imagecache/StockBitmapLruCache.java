package com.branevex.frame.commons.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by key, based on the platform LruCache.
 */
public class StockBitmapLruCache extends LruCache<String, Bitmap> implements BitmapMemoryCache.BitmapLruCache {

	@SuppressWarnings("unused")
	public StockBitmapLruCache(int maxSize) {
		super(maxSize);
	}

}
