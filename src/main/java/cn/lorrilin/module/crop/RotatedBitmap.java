/*
 * Pairs a bitmap with a rotation in degrees, and derives the displayed width and height and a
 * matrix that draws the turned image with its top-left corner at the origin.
 */
package cn.lorrilin.module.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotatedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public int getRotation() {
		return this.rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public Matrix getRotationMatrix() {
		Matrix matrix = new Matrix();
		if (this.rotation != 0) {
			// For 400x200 at 90 degrees, the centre (200,100) moves to the origin, the image
			// turns, and the centre moves to (100,200), so the image fills 0..200 by 0..400.
			int halfWidth = this.bitmap.getWidth() / 2;
			int halfHeight = this.bitmap.getHeight() / 2;
			matrix.preTranslate(-halfWidth, -halfHeight);
			matrix.postRotate(this.rotation);
			matrix.postTranslate(getDisplayWidth() / 2,
					getDisplayHeight() / 2);
		}
		return matrix;
	}

	public boolean isSideways() {
		// 90 and 270 are sideways and 0 and 180 are not; only whole quarter-turns count, so 45 is
		// not sideways.
		return this.rotation / 90 % 2 != 0;
	}

	public int getDisplayHeight() {
		if (isSideways()) {
			return this.bitmap.getWidth();
		}
		return this.bitmap.getHeight();
	}

	public int getDisplayWidth() {
		if (isSideways()) {
			return this.bitmap.getHeight();
		}
		return this.bitmap.getWidth();
	}
}
