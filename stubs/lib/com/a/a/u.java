package com.a.a;

/**
 * Stand-in for Volley's Response.Listener: gets the answer of a request, on the main thread.
 */
public interface u<T> {
	void a(T response);
}
