package com.a.a;

/**
 * Stand-in for Volley's Response.ErrorListener: gets the error of a request, on the main thread.
 */
public interface t {
	void a(aa error);
}
