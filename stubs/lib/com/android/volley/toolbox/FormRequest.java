package com.android.volley.toolbox;

import com.android.volley.Response;

import java.util.Map;

/**
 * The app's own Volley request (not part of Volley): a form POST of a params map
 * (application/x-www-form-urlencoded, UTF-8), answer as String. Not cached.
 */
public class FormRequest extends StringRequest {
	private final Map<String, String> params;

	public FormRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		setShouldCache(false);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
