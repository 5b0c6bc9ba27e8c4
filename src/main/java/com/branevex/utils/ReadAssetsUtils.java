/*
 * Reads a Word document from the app's assets and returns its plain text.
 */
package com.branevex.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.textmining.text.extraction.WordExtractor;

public class ReadAssetsUtils {

	public static String getAssetsDatas(Context context,String fileName) {
		InputStream is = null;
		String str = null;
		try {
			is = context.getAssets().open(fileName);
			WordExtractor aWordExtractor = new WordExtractor();
			str = aWordExtractor.extractText(is);
		} catch (IOException e) {
			// After any exception the stack trace is printed and null is returned. The stream is
			// still closed in finally.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return str;
	}
}
