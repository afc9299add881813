package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage.
 */
public class WXMediaMessage {
	/** The shared object, for example a WXImageObject. */
	public Object mediaObject;
	public byte[] thumbData;
}
