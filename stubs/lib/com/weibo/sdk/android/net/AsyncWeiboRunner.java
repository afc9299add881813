package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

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
public class AsyncWeiboRunner {
	/**
	 * Sends params as the query (GET) or as a form body (POST) and returns at once.
	 */
	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread("weibo-request") {
			@Override
			public void run() {
				try {
					listener.onComplete(send(url, params, httpMethod));
				} catch (IOException e) {
					listener.onError(new WeiboException(e.toString()));
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	private static String send(String url, WeiboParameters params, String httpMethod)
			throws IOException, WeiboException {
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
				throw new WeiboException("HTTP " + code + ": " + body);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}
}
