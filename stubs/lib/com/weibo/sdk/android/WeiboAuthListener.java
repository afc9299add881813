package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's WeiboAuthListener: the outcome of signing in.
 */
public interface WeiboAuthListener {
	/** Cancelled. */
	void onCancel();

	/** Completed; values holds uid, access_token, expires_in and remind_in. */
	void onComplete(Bundle values);

	/** The sign-in dialog failed. */
	void onError(WeiboDialogError error);

	/** Weibo reported an error. */
	void onWeiboException(WeiboException error);
}
