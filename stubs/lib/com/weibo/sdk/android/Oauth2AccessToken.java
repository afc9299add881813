package com.weibo.sdk.android;

import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken: a token and the time it expires.
 */
public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/**
	 * expiresIn is seconds from now; null, empty, "0" or not a number mean no expiry.
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this(token, expiresAt(expiresIn));
	}

	/**
	 * expiresTime is in milliseconds since the epoch, 0 for no expiry.
	 */
	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token == null ? "" : token;
		this.expiresTime = expiresTime;
	}

	private static long expiresAt(String expiresIn) {
		try {
			long seconds = Long.parseLong(expiresIn);
			return seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the token is non-empty and not expired.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	/**
	 * The token, empty when none.
	 */
	public String getToken() {
		return token;
	}

	/**
	 * When the token expires, in milliseconds since the epoch, 0 for no expiry.
	 */
	public long getExpiresTime() {
		return expiresTime;
	}
}
