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
 * Stand-in for GPUImage's GPUImageView. No GL renderer: an ImageView that
 * shows the picture it is given and keeps the filter it is given (filters do not change pixels).
 */
public class GPUImageView extends ImageView {
	private Bitmap image;
	private GPUImageFilter filter;

	public GPUImageView(Context context) {
		super(context);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
		setImageBitmap(bitmap);
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		requestRender();
	}

	/** Redraws the view. */
	public void requestRender() {
		invalidate();
	}

	/**
	 * Writes the shown picture as a JPEG to new File(folder, fileName), then calls the listener
	 * on the main thread. Nothing is called when the file cannot be written.
	 */
	public void saveToPictures(String folder, String fileName, final OnPictureSavedListener listener) {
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
				listener.onPictureSaved(Uri.fromFile(file));
			}
		});
	}

	/** Told once saveToPictures has written the picture. */
	public interface OnPictureSavedListener {
		/** Called on the main thread. */
		void onPictureSaved(Uri uri);
	}
}
