/*
 * Helpers for the crop screens. They turn the display rotation into degrees and fit a bitmap to an
 * exact width and height, either centred or scaled and cropped. They also run a task on a new
 * thread behind a progress dialog that blocks the user, and close streams without throwing; that
 * dialog is handed to a ProgressTask, which dismisses it through the given Handler.
 */
package cn.lorrilin.module.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;

public class CropUtils {
	/**
	 * Any rotation other than the three turned constants, ROTATION_0 included, gives 0 degrees.
	 */
	public static int getScreenRotation(Activity activity) {
		int rotation = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			rotation = 90;
			break;
		case Surface.ROTATION_180:
			rotation = 180;
			break;
		case Surface.ROTATION_270:
			rotation = 270;
			break;
		case Surface.ROTATION_0:
		default:
			rotation = 0;
			break;
		}
		return rotation;
	}

	/**
	 * Returns a bitmap of exactly width by height; when a scale is applied, the passed matrix is
	 * overwritten with it, so it must then be non-null.
	 */
	public static Bitmap cropBitmap(Matrix scaleMatrix, Bitmap bitmap, int width, int height, boolean forceScale) {
		Bitmap cropped;
		int deltaWidth = bitmap.getWidth() - width;
		int deltaHeight = bitmap.getHeight() - height;
		// Without forceScale, a source smaller than the target on either side is centred unscaled
		// on a transparent canvas: 300x200 into 400x400 gives src (0,0,300,200) and dst inset by
		// (50,100) to (50,100,350,300), while 500x200 uses src (50,0,450,200) drawn at
		// (0,100,400,300).
		if (!forceScale && (deltaWidth < 0 || deltaHeight < 0)) {
			cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropped);

			int dx = Math.max(0, deltaWidth / 2);
			int dy = Math.max(0, deltaHeight / 2);
			Rect src = new Rect(dx, dy, Math.min(width, bitmap.getWidth()) + dx,
					Math.min(height, bitmap.getHeight()) + dy);

			Rect dst = new Rect(0, 0, width, height);
			dst.inset(Math.max(0, (width - src.width()) / 2), Math.max(0,
					(height - src.height()) / 2));

			canvas.drawBitmap(bitmap, src, dst, null);
		} else {
			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();

			float bitmapRatio = bitmapWidth / bitmapHeight;
			float viewRatio = (float) width / (float) height;
			float scale = 1f;

			// Scale to cover: a bitmap wider than the target ratio is scaled by height, else by
			// width, so the other side is at least the target; 1000x500 into 400x400 gives scale
			// 0.8 and an 800x400 copy.
			if (bitmapRatio > viewRatio) {
				// image scale
				scale = (float) height / bitmapHeight;
				// Scales from 0.9 to 1 inclusive are skipped and the bitmap is cropped unscaled.
				if (scale < .9F || scale > 1f) {
					scaleMatrix.setScale(scale, scale);
				} else {
					scaleMatrix = null;
				}
			} else {
				scale = (float) width / bitmapWidth;
				if (scale < .9F || scale > 1f) {
					scaleMatrix.setScale(scale, scale);
				} else {
					scaleMatrix = null;
				}
			}

			Bitmap scaled = bitmap;
			if (scaleMatrix != null) {
				scaled = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), scaleMatrix,
						true);
			}

			// Half of each overflow centres the cut: for 800x400 into 400x400, dx1 is 400 and the
			// crop starts at x 200.
			int dx1 = Math.max(0, scaled.getWidth() - width);
			int dy1 = Math.max(0, scaled.getHeight() - height);

			cropped = Bitmap.createBitmap(scaled, dx1 / 2, dy1 / 2, width,
					height);

			// Only the intermediate copy is recycled; the caller's bitmap stays usable, and so does
			// the result when createBitmap handed back the scaled bitmap itself.
			if (scaled != bitmap && scaled != cropped) {
				scaled.recycle();
			}
		}
		return cropped;
	}

	public static void showProgressAndRun(LifecycleActivity activity,
			String title, String message, Runnable task, Handler handler) {
		ProgressDialog progress = ProgressDialog.show(activity, title, message,
				true, false);
		new Thread(new ProgressTask(activity, task, progress, handler)).start();
	}

	/**
	 * Null is ignored, and any Throwable from close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (Throwable e) {
				// ignore
			}
	}
}
