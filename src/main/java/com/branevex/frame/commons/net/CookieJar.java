/*
 * Cookie holder used by HttpURLConnection through CookieHandler and by Apache HttpClient through
 * CookieStore, with a separate store for each. HttpURLConnection cookies live in a CookieManager
 * that accepts every cookie. When persistence is on, put also writes them to the "cookies"
 * SharedPreferences file, and the constructor loads that file back. clear empties both stores and
 * the file.
 */
package com.branevex.frame.commons.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Cookie缓存，HttpURLConnection和Apache HttpClient共用；持久化时保存在SharedPreferences中
 */
public class CookieJar extends CookieHandler implements CookieStore {

	private final CookieManager mManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private final BasicCookieStore mStore = new BasicCookieStore();
	private final SharedPreferences mPrefs;
	private boolean mPersistent;

	public CookieJar(Context context) {
		mPrefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			String[] uriAndCookie = entry.getKey().split("\n", 2);
			mManager.getCookieStore().add(URI.create(uriAndCookie[0]), new HttpCookie(uriAndCookie[1], String.valueOf(entry.getValue())));
		}
	}

	public void setPersistent(boolean persistent) {
		mPersistent = persistent;
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
		return mManager.get(uri, requestHeaders);
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
		// Persists only after the manager has parsed the headers, and then writes every cookie
		// held for this URI, not only the new ones.
		mManager.put(uri, responseHeaders);
		if (mPersistent) {
			SharedPreferences.Editor editor = mPrefs.edit();
			for (HttpCookie cookie : mManager.getCookieStore().get(uri)) {
				// Path and port are left out of the key, so reloaded cookies are filed by scheme
				// and host only.
				editor.putString(uri.getScheme() + "://" + uri.getHost() + "\n" + cookie.getName(), cookie.getValue());
			}
			editor.commit();
		}
	}

	@Override
	public void addCookie(Cookie cookie) {
		mStore.addCookie(cookie);
	}

	@Override
	public List<Cookie> getCookies() {
		return mStore.getCookies();
	}

	@Override
	public boolean clearExpired(Date date) {
		return mStore.clearExpired(date);
	}

	@Override
	public void clear() {
		mStore.clear();
		mManager.getCookieStore().removeAll();
		// Both in-memory stores and the saved file are cleared together, so no cookie comes back
		// on the next start.
		mPrefs.edit().clear().commit();
	}
}
