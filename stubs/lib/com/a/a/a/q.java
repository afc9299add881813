package com.a.a.a;

import com.a.a.t;
import com.a.a.u;

import java.util.Map;

/**
 * Stand-in for the app's own Volley request: a form POST of a params map
 * (application/x-www-form-urlencoded, UTF-8) through com.android.volley, answer as String.
 */
public class q extends n {
	private final Map<String, String> params;

	public q(String url, Map<String, String> params, u<String> listener, t errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
