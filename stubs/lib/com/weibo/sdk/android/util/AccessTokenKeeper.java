package com.weibo.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Stand-in for the Weibo SDK's AccessTokenKeeper: keeps the token in SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFS = "com_weibo_sdk_android";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the token.
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/**
	 * Forgets the kept token.
	 */
	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	/**
	 * The kept token; an empty, invalid one when none is kept.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences p = prefs(context);
		return new Oauth2AccessToken(p.getString("token", ""), p.getLong("expiresTime", 0));
	}
}
