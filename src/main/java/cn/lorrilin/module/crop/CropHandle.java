package cn.lorrilin.module.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop rectangle over the image. cropRect is in image (bitmap) coordinates and always stays
 * inside the image; drawRect is the same rectangle on screen, mapped through matrix.
 */
class CropHandle {
	/** getHit values: 1 is no hit, 32 moves the whole rectangle, the others are edge flags. */
	static final int HIT_NONE = 1;
	static final int EDGE_LEFT = 2;
	static final int EDGE_RIGHT = 4;
	static final int EDGE_TOP = 8;
	static final int EDGE_BOTTOM = 16;
	static final int HIT_MOVE = 32;

	/** Smallest side of the crop rectangle, in image pixels. */
	private static final float MIN_SIZE = 25F;

	Matrix matrix;
	Rect drawRect;
	RectF cropRect;
	boolean focused;

	private final View view;
	private RectF imageRect;
	private boolean keepAspect;
	private float aspectRatio;
	private boolean hidden;
	private ModifyMode mode = ModifyMode.None;
	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	private final Paint markerPaint = new Paint();

	CropHandle(View view) {
		this.view = view;
		dimPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setAntiAlias(true);
		markerPaint.setColor(0xFFFF8A00);
	}

	/**
	 * matrix maps image to screen coordinates; imageRect is the whole image; cropRect the starting
	 * crop. With keepAspect the width/height ratio of cropRect is kept while resizing.
	 */
	void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepAspect) {
		this.matrix = new Matrix(matrix);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.keepAspect = keepAspect;
		this.aspectRatio = cropRect.width() / cropRect.height();
		drawRect = computeLayout();
	}

	/** The crop in whole image pixels. */
	Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top,
				(int) cropRect.right, (int) cropRect.bottom);
	}

	/** Recomputes drawRect after matrix or cropRect changed. */
	void invalidate() {
		drawRect = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	void setFocus(boolean focused) {
		this.focused = focused;
	}

	boolean hasFocus() {
		return focused;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	void setMode(ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * A focused handle dims the picture around it and shows a marker in the middle of each edge;
	 * an unfocused one is only outlined.
	 */
	void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		Rect r = drawRect;
		if (focused) {
			Rect v = new Rect();
			view.getDrawingRect(v);
			canvas.drawRect(v.left, v.top, v.right, r.top, dimPaint);
			canvas.drawRect(v.left, r.bottom, v.right, v.bottom, dimPaint);
			canvas.drawRect(v.left, r.top, r.left, r.bottom, dimPaint);
			canvas.drawRect(r.right, r.top, v.right, r.bottom, dimPaint);
			outlinePaint.setColor(mode == ModifyMode.None ? 0xFFFF8A00 : 0xFFFFFFFF);
		} else {
			outlinePaint.setColor(0xFF000000);
		}
		canvas.drawRect(r, outlinePaint);
		if (focused) {
			float m = 4F * view.getResources().getDisplayMetrics().density;
			canvas.drawRect(r.left - m, r.centerY() - m, r.left + m, r.centerY() + m, markerPaint);
			canvas.drawRect(r.right - m, r.centerY() - m, r.right + m, r.centerY() + m, markerPaint);
			canvas.drawRect(r.centerX() - m, r.top - m, r.centerX() + m, r.top + m, markerPaint);
			canvas.drawRect(r.centerX() - m, r.bottom - m, r.centerX() + m, r.bottom + m, markerPaint);
		}
	}

	/**
	 * What a touch at (x, y), in view coordinates, grabs: edge flags for touches near an edge,
	 * HIT_MOVE inside, HIT_NONE elsewhere or when hidden.
	 */
	int getHit(float x, float y) {
		if (hidden) {
			return HIT_NONE;
		}
		Rect r = computeLayout();
		float slop = 20F * view.getResources().getDisplayMetrics().density;
		boolean alongY = y >= r.top - slop && y < r.bottom + slop;
		boolean alongX = x >= r.left - slop && x < r.right + slop;
		int edges = 0;
		if (Math.abs(r.left - x) < slop && alongY) {
			edges |= EDGE_LEFT;
		}
		if (Math.abs(r.right - x) < slop && alongY) {
			edges |= EDGE_RIGHT;
		}
		if (Math.abs(r.top - y) < slop && alongX) {
			edges |= EDGE_TOP;
		}
		if (Math.abs(r.bottom - y) < slop && alongX) {
			edges |= EDGE_BOTTOM;
		}
		if (edges != 0) {
			return edges;
		}
		return r.contains((int) x, (int) y) ? HIT_MOVE : HIT_NONE;
	}

	/**
	 * Applies a finger movement of (dx, dy) screen pixels: moves the rectangle for HIT_MOVE,
	 * otherwise grows or shrinks it from the grabbed edges.
	 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == HIT_NONE || r.width() == 0 || r.height() == 0) {
			return;
		}
		// screen pixels to image pixels
		float xScale = cropRect.width() / r.width();
		float yScale = cropRect.height() / r.height();
		if (edge == HIT_MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if ((edge & (EDGE_LEFT | EDGE_RIGHT)) == 0) {
			dx = 0;
		}
		if ((edge & (EDGE_TOP | EDGE_BOTTOM)) == 0) {
			dy = 0;
		}
		// dragging the left or top edge outwards is a negative delta
		float growX = ((edge & EDGE_LEFT) != 0 ? -1 : 1) * dx * xScale;
		float growY = ((edge & EDGE_TOP) != 0 ? -1 : 1) * dy * yScale;
		growBy(growX, growY);
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/**
	 * Grows (or shrinks, for negative values) each side by dx / dy about the centre, keeping the
	 * aspect ratio when asked, not below MIN_SIZE and not beyond the image.
	 */
	private void growBy(float dx, float dy) {
		if (keepAspect) {
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (keepAspect) {
				dy = dx / aspectRatio;
			}
		}
		if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (keepAspect) {
				dx = dy * aspectRatio;
			}
		}
		r.inset(-dx, -dy);

		float minWidth = MIN_SIZE;
		float minHeight = keepAspect ? MIN_SIZE / aspectRatio : MIN_SIZE;
		if (r.width() < minWidth) {
			r.inset(-(minWidth - r.width()) / 2F, 0);
		}
		if (r.height() < minHeight) {
			r.inset(0, -(minHeight - r.height()) / 2F);
		}

		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0);
		} else if (r.right > imageRect.right) {
			r.offset(imageRect.right - r.right, 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0, imageRect.bottom - r.bottom);
		}
		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}
}
