package com.a.a.a;

import com.a.a.aa;
import com.a.a.t;
import com.a.a.u;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for Volley's StringRequest, a com.android.volley request whose answer is the body as a
 * String (UTF-8 unless the answer names its charset), handed to u; errors go to t. Answers are not
 * cached (Volley's HttpHeaderParser needs org.apache.http, which Android 35 lacks).
 */
public class n extends Request<String> {
	private final u<String> listener;
	private final t errorListener;

	public n(int method, String url, u<String> listener, t errorListener) {
		super(method, url, null);
		setShouldCache(false);
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String charset = "UTF-8";
		String type = response.headers.get("Content-Type");
		if (type != null) {
			for (String part : type.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					charset = pair[1].trim();
				}
			}
		}
		try {
			return Response.success(new String(response.data, charset), null);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.a(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		errorListener.a(new aa(error));
	}
}
