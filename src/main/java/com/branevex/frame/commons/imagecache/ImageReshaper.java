/*
 * Pairs a bitmap transform, returning a Bitmap, with a string id.
 */
package com.branevex.frame.commons.imagecache;

import android.graphics.Bitmap;

public interface ImageReshaper {
	public String getId();

	public Bitmap reshape(Bitmap src);
}
