package com.c.c;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

/**
 * Stand-in for Picasso's RequestCreator, handing on to com.squareup.picasso.RequestCreator.
 */
public class am {
	private final RequestCreator request;

	am(RequestCreator request) {
		this.request = request;
	}

	/**
	 * Scales the image to the target view's measured size (RequestCreator.fit).
	 */
	public am a() {
		request.fit();
		return this;
	}

	/**
	 * Shows the drawable resource while loading (RequestCreator.placeholder).
	 */
	public am a(int resId) {
		request.placeholder(resId);
		return this;
	}

	/**
	 * Scales the image to width x height (RequestCreator.resize).
	 */
	public am a(int width, int height) {
		request.resize(width, height);
		return this;
	}

	/**
	 * Shows the drawable, which may be null, while loading (RequestCreator.placeholder).
	 */
	public am placeholder(Drawable drawable) {
		request.placeholder(drawable);
		return this;
	}

	/**
	 * Keeps the request as it is: the app chains into(...) after it.
	 */
	public am fetch() {
		return this;
	}

	/**
	 * Loads into view, then tells callback on the main thread (RequestCreator.into).
	 */
	public void a(ImageView view, Callback callback) {
		request.into(view, callback);
	}

	/**
	 * Loads into view (RequestCreator.into).
	 */
	public void into(ImageView view) {
		request.into(view);
	}
}
