package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX.
 */
public class SendMessageToWX {
	/** A request to share a message. */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		/** 0 chat, 1 Moments */
		public int scene;
	}
}
