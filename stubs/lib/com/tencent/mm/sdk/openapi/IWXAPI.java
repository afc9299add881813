package com.tencent.mm.sdk.openapi;

import android.util.Log;

/**
 * Stand-in for the WeChat SDK's IWXAPI: registering and sending are accepted
 * and logged; nothing is shared.
 */
public class IWXAPI {
	private static final String TAG = "WXApi";

	private final String appId;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	/** Accepted and logged. */
	public boolean registerApp(String appId) {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	/** Accepted and logged. */
	public boolean sendReq(SendMessageToWX.Req req) {
		Object media = req.message.mediaObject;
		String image = media instanceof WXImageObject ? ((WXImageObject) media).imagePath : null;
		Log.i(TAG, "sendReq app=" + appId + " transaction=" + req.transaction + " scene=" + req.scene
				+ " image=" + image + " thumb=" + req.message.thumbData.length + " bytes");
		return true;
	}
}
