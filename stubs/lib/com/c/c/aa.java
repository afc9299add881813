package com.c.c;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for Picasso.Builder, handing on to com.squareup.picasso.Picasso.Builder.
 */
public class aa {
	private final Picasso.Builder builder;

	public aa(Context context) {
		builder = new Picasso.Builder(context);
	}

	/**
	 * Sets the memory cache (Builder.memoryCache).
	 */
	public aa a(u cache) {
		builder.memoryCache(cache);
		return this;
	}

	/**
	 * Builds the loader (Builder.build).
	 */
	public y a() {
		return new y(builder.build());
	}
}
