package com.c.c;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.LruCache;

/**
 * Stand-in for Picasso's LruCache, being a com.squareup.picasso.LruCache.
 */
public class u extends LruCache {
	public u(Context context) {
		super(context);
	}

	/**
	 * The cached bitmap for key, or null (LruCache.get).
	 */
	public Bitmap a(String key) {
		return get(key);
	}

	/**
	 * The most bytes the cache holds (LruCache.maxSize).
	 */
	public int b() {
		return maxSize();
	}

	/**
	 * Empties the cache (LruCache.clear).
	 */
	public void c() {
		clear();
	}
}
