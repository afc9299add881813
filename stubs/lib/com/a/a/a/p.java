package com.a.a.a;

import android.content.Context;

import com.a.a.r;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Volley's toolbox Volley class: makes a com.android.volley RequestQueue. Volley
 * 1.0.19's own network classes (HurlStack, BasicNetwork) need org.apache.http, which Android 35
 * lacks, so the queue sends its requests with the plain HttpURLConnection network below.
 */
public class p {
	/**
	 * Makes and starts a new request queue.
	 */
	public static r a(Context context) {
		RequestQueue queue = new RequestQueue(new NoCache(), new UrlNetwork());
		queue.start();
		return new r(queue);
	}

	/**
	 * Sends a GET or POST request with HttpURLConnection; an answer outside 2xx is a ServerError.
	 */
	static class UrlNetwork implements Network {
		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				try {
					connection.setConnectTimeout(request.getTimeoutMs());
					connection.setReadTimeout(request.getTimeoutMs());
					connection.setUseCaches(false);
					for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
					byte[] body = request.getBody();
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", request.getBodyContentType());
						OutputStream out = connection.getOutputStream();
						out.write(body);
						out.close();
					}
					int code = connection.getResponseCode();
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					byte[] data = in == null ? new byte[0] : in.readAllBytes();
					Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if (header.getKey() != null) {
							headers.put(header.getKey(), header.getValue().get(0));
						}
					}
					NetworkResponse response = new NetworkResponse(code, data, headers, false);
					if (code < 200 || code > 299) {
						throw new ServerError(response);
					}
					return response;
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				throw new NetworkError(e);
			}
		}
	}
}
