package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (obfuscated name e).
 */
public class e {
	/** createWXAPI: a stand-in API that only logs; nothing is shared. */
	public static b_2 a(Context context, String appId) {
		return new b_2(appId);
	}
}
