package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory.
 */
public class WXAPIFactory {
	/** A stand-in API that only logs; nothing is shared. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI(appId);
	}
}
