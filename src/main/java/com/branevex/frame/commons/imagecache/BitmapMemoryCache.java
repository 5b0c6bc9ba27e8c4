/*
 * Memory bitmap cache keyed by URL. It forwards get and put to a SupportBitmapLruCache of the
 * given maximum size.
 */
package com.branevex.frame.commons.imagecache;

import android.graphics.Bitmap;

/**
 * 内存中的图片缓存
 */
public class BitmapMemoryCache implements BitmapCache {

	public interface BitmapLruCache {
		Bitmap get(String key);

		Bitmap put(String key, Bitmap bitmap);
	}

	private final BitmapLruCache mCache;

	public BitmapMemoryCache(int maxSize) {
		mCache = new SupportBitmapLruCache(maxSize);
	}

	@Override
	public Bitmap get(String url) {
		return mCache.get(url);
	}

	@Override
	public boolean put(String url, Bitmap bitmap) {
		// Always reports success, and the value returned by the inner put is ignored.
		mCache.put(url, bitmap);
		return true;
	}
}
