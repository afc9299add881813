package com.weibo.sdk.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for signing in to Weibo (the SDK's Weibo.authorize with its web dialog, not rebuilt):
 * authorize completes with the account (or code) a caller set here, or reports cancel when none is set.
 */
public class Weibo {
	private static Bundle account;

	/**
	 * Sets the account the next sign-ins complete with; a null accessToken unsets it.
	 */
	public static synchronized void setAccount(String uid, String accessToken, String expiresIn) {
		if (accessToken == null) {
			account = null;
			return;
		}
		account = new Bundle();
		account.putString("uid", uid);
		account.putString("access_token", accessToken);
		account.putString("expires_in", expiresIn);
		account.putString("remind_in", expiresIn);
	}

	/**
	 * Sets an authorization code the next sign-ins complete with instead of a token (as Weibo's web
	 * sign-in answers); the app trades it for a token.
	 */
	public static synchronized void setCode(String code) {
		account = new Bundle();
		account.putString("code", code);
	}

	/**
	 * Signs in: later, on the main thread, listener gets onComplete with the set account
	 * (uid, access_token, expires_in, remind_in), or onCancel when none is set.
	 */
	public static void authorize(final WeiboAuthListener listener) {
		final Bundle values;
		synchronized (Weibo.class) {
			values = account == null ? null : new Bundle(account);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}
}
