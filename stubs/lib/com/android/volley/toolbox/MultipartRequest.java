package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;

/**
 * The app's own Volley request (not part of Volley): a multipart/form-data POST of text params and
 * files, answer as String. Each file goes as a part named by its map key. Not cached.
 */
public class MultipartRequest extends StringRequest {
	private static final String BOUNDARY = "----PhotoSaSaBoundary7MA4YWxkTrZu0gW";
	private final Map<String, File> files;
	private final Map<String, String> params;

	public MultipartRequest(String url, Map<String, File> files, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		setShouldCache(false);
		this.files = files;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	/**
	 * Text parts first, then the files, read when the request is sent.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = e.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				out.write(Files.readAllBytes(file.toPath()));
				write(out, "\r\n");
			}
			write(out, "--" + BOUNDARY + "--\r\n");
			return out.toByteArray();
		} catch (IOException e) {
			throw new AuthFailureError("cannot read upload file", e);
		}
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
