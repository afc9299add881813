package com.d.a.a;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's WeiboAuthListener: the outcome of signing in.
 */
public interface f {
	/** Cancelled. */
	void a();

	/** Completed; values holds uid, access_token, expires_in and remind_in. */
	void a(Bundle values);

	/** The sign-in dialog failed. */
	void a(i error);

	/** Weibo reported an error. */
	void a(j error);
}
