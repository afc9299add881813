package com.d.a.a.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Weibo SDK's AccessTokenKeeper: keeps the token in SharedPreferences.
 */
public class a_2 {
	private static final String PREFS = "com_weibo_sdk_android";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the token.
	 */
	public static void a(Context context, com.d.a.a.a_2 token) {
		prefs(context).edit().putString("token", token.b()).putLong("expiresTime", token.c()).commit();
	}

	/**
	 * Forgets the kept token.
	 */
	public static void a(Context context) {
		prefs(context).edit().clear().commit();
	}

	/**
	 * The kept token; an empty, invalid one when none is kept.
	 */
	public static com.d.a.a.a_2 b(Context context) {
		SharedPreferences p = prefs(context);
		return new com.d.a.a.a_2(p.getString("token", ""), p.getLong("expiresTime", 0));
	}
}
