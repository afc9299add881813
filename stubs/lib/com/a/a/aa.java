package com.a.a;

import com.android.volley.VolleyError;

/**
 * Stand-in for Volley's VolleyError, wrapping the error com.android.volley reported.
 */
public class aa extends VolleyError {
	public aa(VolleyError cause) {
		super(cause);
	}
}
