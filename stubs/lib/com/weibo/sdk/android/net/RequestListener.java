package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

/**
 * Stand-in for the Weibo SDK's RequestListener: the outcome of a request sent by AsyncWeiboRunner.
 */
public interface RequestListener {
	/** The answer's body. */
	void onComplete(String response);

	void onError(WeiboException error);
}
