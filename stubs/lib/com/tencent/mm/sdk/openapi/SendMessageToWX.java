package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX.Req (obfuscated name d).
 */
public class d {
	/** transaction */
	public String a;
	/** message */
	public WXMediaMessage b;
	/** scene: 0 chat, 1 Moments */
	public int c;
}
