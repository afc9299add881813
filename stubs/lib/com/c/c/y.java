package com.c.c;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for Picasso, handing on to com.squareup.picasso.Picasso.
 */
public class y {
	final Picasso picasso;

	y(Picasso picasso) {
		this.picasso = picasso;
	}

	/**
	 * The shared loader (Picasso.with).
	 */
	public static y a(Context context) {
		return new y(Picasso.with(context));
	}

	/**
	 * Starts a request for the image at url (Picasso.load).
	 */
	public am a(String url) {
		return new am(picasso.load(url));
	}

	/**
	 * Shows or hides the debug source indicators (Picasso.setIndicatorsEnabled).
	 */
	public void a(boolean enabled) {
		picasso.setIndicatorsEnabled(enabled);
	}

	/**
	 * Cancels any pending load into view (Picasso.cancelRequest).
	 */
	public void a(ImageView view) {
		picasso.cancelRequest(view);
	}
}
