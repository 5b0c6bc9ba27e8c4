package com.branevex.frame.commons.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of bitmaps by key, based on the support library LruCache.
 */
public class StockBitmapLruCache extends LruCache<String, Bitmap> implements BitmapMemoryCache.BitmapLruCache {

	@SuppressWarnings("unused")
	public StockBitmapLruCache(int maxSize) {
		super(maxSize);
	}

}
