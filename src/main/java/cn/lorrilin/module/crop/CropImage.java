package cn.lorrilin.module.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.lorrilin.R;
import cn.lorrilin.activity.ImageFilterActivity;
import cn.lorrilin.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crop screen. Extras: "image-path" (picture to crop), "scale" (scale the crop to OUTPUT_WIDTH),
 * "gopublish", "aspectX" and "aspectY". The crop is written as a JPEG to the pending folder; with
 * gopublish it goes on to the filter screen, otherwise it is returned as "image-path".
 */
public class CropImage extends LifecycleActivity implements View.OnClickListener {
	private static final String TAG = "CropImage";
	/** Longest side of the picture as decoded for cropping. */
	private static final int MAX_SIDE = 1024;
	/** Width of the saved crop when "scale" is set. */
	private static final int OUTPUT_WIDTH = 640;

	/** True while saving; CropImageView ignores touches then. */
	boolean busy = false;
	/** True while the user still has to pick one of several handles. */
	boolean waitingToPick;
	CropHandle selectedHandle;

	private final Handler handler = new Handler();
	private CropImageView imageView;
	private Bitmap bitmap;
	private String imagePath;
	private boolean scale;
	private boolean goPublish;
	private int aspectX;
	private int aspectY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_crop_image);
		imageView = (CropImageView) findViewById(R.id.crop_image);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image-path");
		scale = intent.getBooleanExtra("scale", false);
		goPublish = intent.getBooleanExtra("gopublish", false);
		aspectX = intent.getIntExtra("aspectX", 0);
		aspectY = intent.getIntExtra("aspectY", 0);

		bitmap = imagePath == null ? null : loadBitmap(imagePath);
		if (bitmap == null) {
			Log.d(TAG, "cannot read " + imagePath);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView.setImageRotatedBitmapResetBase(new RotatedBitmap(bitmap));
		addDefaultHandle();
	}

	/**
	 * Decodes the picture sampled down to about MAX_SIDE and turns it upright by its EXIF
	 * orientation. Returns null when the file cannot be decoded.
	 */
	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}
		RotatedBitmap rotated = new RotatedBitmap(decoded);
		rotated.setRotation(readExifRotation(path));
		if (rotated.getRotation() == 0) {
			return decoded;
		}
		return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
				decoded.getHeight(), rotated.getRotationMatrix(), true);
	}

	private static int readExifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * One centred handle, 4/5 of the shorter side, shaped by aspectX:aspectY (free when either is
	 * missing).
	 */
	private void addDefaultHandle() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		boolean keepAspect = aspectX > 0 && aspectY > 0;
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;
		if (keepAspect) {
			if (aspectX > aspectY) {
				cropHeight = cropWidth * aspectY / aspectX;
			} else {
				cropWidth = cropHeight * aspectX / aspectY;
			}
		}
		float x = (width - cropWidth) / 2F;
		float y = (height - cropHeight) / 2F;
		CropHandle handle = new CropHandle(imageView);
		handle.setup(imageView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(x, y, x + cropWidth, y + cropHeight), keepAspect);
		handle.setFocus(true);
		imageView.addCropHandle(handle);
		selectedHandle = handle;
		waitingToPick = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_save:
			save();
			break;
		case R.id.crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * Cuts the selected rectangle out of the bitmap and writes it on a worker thread behind a
	 * progress dialog; the result is handed on in onSaved.
	 */
	private void save() {
		if (busy || selectedHandle == null) {
			return;
		}
		busy = true;
		Rect r = selectedHandle.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		if (scale) {
			int outHeight = aspectX > 0 && aspectY > 0 ? OUTPUT_WIDTH * aspectY / aspectX
					: OUTPUT_WIDTH * r.height() / r.width();
			cropped = CropUtils.cropBitmap(new Matrix(), cropped, OUTPUT_WIDTH, outHeight, true);
		}
		final Bitmap output = cropped;
		CropUtils.showProgressAndRun(this, null, getString(R.string.crop_saving),
				new Runnable() {
					@Override
					public void run() {
						final String path = writeJpeg(output);
						handler.post(new Runnable() {
							@Override
							public void run() {
								onSaved(path);
							}
						});
					}
				}, handler);
	}

	/** Writes the bitmap to a new file in the pending folder; null when that fails. */
	private String writeJpeg(Bitmap output) {
		File file = new File(StoragePaths.pendingDir, "crop_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			output.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (IOException e) {
			Log.d(TAG, "cannot write " + file, e);
			return null;
		} finally {
			CropUtils.closeQuietly(out);
		}
	}

	private void onSaved(String croppedPath) {
		busy = false;
		if (croppedPath == null) {
			setResult(RESULT_CANCELED);
		} else if (goPublish) {
			Intent intent = new Intent(this, ImageFilterActivity.class);
			intent.putExtra("org-image-path", croppedPath);
			intent.putExtra("image-path", imagePath);
			startActivity(intent);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("image-path", croppedPath));
		}
		finish();
	}
}
