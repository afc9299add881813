package com.d.a.a;

/**
 * Stand-in for the Weibo SDK's WeiboException, a failed Weibo request.
 */
public class j extends Exception {
	public j(String message) {
		super(message);
	}
}
