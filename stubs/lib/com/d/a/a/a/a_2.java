package com.d.a.a.a;

import com.d.a.a.j;
import com.d.a.a.k;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Weibo SDK's AsyncWeiboRunner: sends a request over plain HTTP on a new thread
 * (https:// becomes http://, host and path kept, so the JVM's http.proxyHost/http.proxyPort apply)
 * and calls the listener back on that thread.
 */
public class a_2 {
	/**
	 * Sends params as the query (GET) or as a form body (POST) and returns at once.
	 */
	public static void a(final String url, final k params, final String httpMethod, final h listener) {
		new Thread("weibo-request") {
			@Override
			public void run() {
				try {
					listener.a(send(url, params, httpMethod));
				} catch (IOException e) {
					listener.a(new j(e.toString()));
				} catch (j e) {
					listener.a(e);
				}
			}
		}.start();
	}

	private static String send(String url, k params, String httpMethod) throws IOException, j {
		String target = url.replaceFirst("^https://", "http://");
		String query = params.encode();
		boolean post = "POST".equals(httpMethod);
		if (!post && query.length() > 0) {
			target += (target.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			if (code >= 400) {
				throw new j("HTTP " + code + ": " + body);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}
}
