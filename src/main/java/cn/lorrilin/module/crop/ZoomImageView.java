package cn.lorrilin.module.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a RotatedBitmap fitted to the view and lets subclasses zoom and pan it.
 * The image matrix is baseMatrix (fit to the view, rotation included) followed by suppMatrix
 * (the user's zoom and pan).
 */
class ZoomImageView extends ImageView {
	private static final float MAX_ZOOM = 4F;

	/** Bitmap shown now; its bitmap is null until one is set. */
	final RotatedBitmap displayedBitmap = new RotatedBitmap(null);
	/** Area of the view, in view coordinates, that crop handles are kept inside. */
	int boundsLeft, boundsRight, boundsTop, boundsBottom;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	/** Bitmap set before the view had a size; shown at the next layout. */
	private RotatedBitmap pendingBitmap;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap fitted and centred in the view and drops any zoom or pan. Before the first
	 * layout the bitmap waits until the view knows its size.
	 */
	public void setImageRotatedBitmapResetBase(RotatedBitmap bitmap) {
		if (getWidth() <= 0) {
			pendingBitmap = bitmap;
			return;
		}
		setImageBitmap(bitmap.getBitmap());
		displayedBitmap.setBitmap(bitmap.getBitmap());
		displayedBitmap.setRotation(bitmap.getRotation());
		fitBaseMatrix();
		suppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		boundsLeft = 0;
		boundsTop = 0;
		boundsRight = right - left;
		boundsBottom = bottom - top;
		if (pendingBitmap != null) {
			RotatedBitmap bitmap = pendingBitmap;
			pendingBitmap = null;
			setImageRotatedBitmapResetBase(bitmap);
		} else if (displayedBitmap.getBitmap() != null) {
			fitBaseMatrix();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Rotates the bitmap upright, scales it to fit the view (at most 3 times enlarged) and
	 * centres it.
	 */
	private void fitBaseMatrix() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = displayedBitmap.getDisplayWidth();
		float h = displayedBitmap.getDisplayHeight();
		float scale = Math.min(Math.min(viewWidth / w, 3F),
				Math.min(viewHeight / h, 3F));
		baseMatrix.reset();
		baseMatrix.postConcat(displayedBitmap.getRotationMatrix());
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - w * scale) / 2F,
				(viewHeight - h * scale) / 2F);
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The user's zoom on top of the fitted size; 1 when not zoomed. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Zooms about (centerX, centerY) in view coordinates, between 1 and MAX_ZOOM. */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1F, Math.min(scale, MAX_ZOOM));
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	public void animateZoomTo(float scale, final float centerX,
			final float centerY, float durationMs) {
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration((long) durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
			}
		});
		animator.start();
	}

	/**
	 * On each asked axis, centres the image when it is smaller than the view, otherwise pans it so
	 * no gap shows at an edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (displayedBitmap.getBitmap() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, displayedBitmap.getBitmap().getWidth(),
				displayedBitmap.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);

		float deltaX = 0, deltaY = 0;
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}
}
