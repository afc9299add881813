package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Stand-in for Volley's RequestQueue, handing on to com.android.volley.
 */
public class r {
	private final RequestQueue queue;

	public r(RequestQueue queue) {
		this.queue = queue;
	}

	/**
	 * Enqueues the request; its answer or error arrives later on the main thread.
	 */
	public void a(Request<?> request) {
		queue.add(request);
	}
}
