package com.tencent.mm.sdk.openapi;

import android.util.Log;

/**
 * Stand-in for the WeChat SDK's IWXAPI (obfuscated name b): registering and sending are accepted
 * and logged; nothing is shared.
 */
public class b_2 {
	private static final String TAG = "WXApi";

	private final String appId;

	b_2(String appId) {
		this.appId = appId;
	}

	/** registerApp: accepted and logged. */
	public boolean a(String appId) {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	/** sendReq: accepted and logged. */
	public boolean a(d req) {
		Object media = req.b.mediaObject;
		String image = media instanceof WXImageObject ? ((WXImageObject) media).imagePath : null;
		Log.i(TAG, "sendReq app=" + appId + " transaction=" + req.a + " scene=" + req.c
				+ " image=" + image + " thumb=" + req.b.thumbData.length + " bytes");
		return true;
	}
}
