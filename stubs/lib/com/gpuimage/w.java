package com.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for GPUImage's GPUImageView (obfuscated name w). No GL renderer: an ImageView that
 * shows the picture it is given and keeps the filter it is given (filters do not change pixels).
 */
public class w extends ImageView {
	private Bitmap image;
	private k filter;

	public w(Context context) {
		super(context);
	}

	public w(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
		setImageBitmap(bitmap);
	}

	public void setFilter(k filter) {
		this.filter = filter;
		requestRender();
	}

	/** Redraws the view. */
	public void requestRender() {
		invalidate();
	}

	/**
	 * saveToPictures: writes the shown picture as a JPEG to new File(folder, fileName), then
	 * calls the listener on the main thread. Nothing is called when the file cannot be written.
	 */
	public void a(String folder, String fileName, final f listener) {
		final File file = new File(folder, fileName);
		file.getParentFile().mkdirs();
		try {
			OutputStream output = new FileOutputStream(file);
			try {
				image.compress(Bitmap.CompressFormat.JPEG, 90, output);
			} finally {
				output.close();
			}
		} catch (IOException e) {
			Log.e("GPUImageView", "cannot save " + file, e);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(Uri.fromFile(file));
			}
		});
	}
}
