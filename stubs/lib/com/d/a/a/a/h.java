package com.d.a.a.a;

import com.d.a.a.j;

/**
 * Stand-in for the Weibo SDK's RequestListener: the outcome of a request sent by a_2.
 */
public interface h {
	/** The answer's body. */
	void a(String response);

	void a(j error);
}
