/*
 * Shows a zoomable image with crop handles drawn over it, and keeps every handle matrix aligned
 * with the image as it pans, zooms or lays out. Touches depend on flags of the hosting CropImage
 * activity. While waitingToPick is set, down and move focus the handle under the finger and up
 * commits it as selectedHandle. Otherwise down grabs a hit handle, move drags it and up zooms to
 * it.
 */
package cn.lorrilin.module.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

class CropImageView extends ZoomImageView {

	int handleMode;
	/**
	 * Reset after each move so handleMotion gets deltas since the previous event.
	 */
	float downX, downY;
	ArrayList<CropHandle> cropHandles = new ArrayList<CropHandle>();
	private Context context;
	/**
	 * Null between gestures; set only when ACTION_DOWN hits a handle.
	 */
	CropHandle activeHandle = null;

	@Override
	protected void postTranslate(float dX, float dY) {
		super.postTranslate(dX, dY);

		for (int i = 0; i < cropHandles.size(); i++) {
			CropHandle cropHandle = cropHandles.get(i);
			// Same offset as the image, so each overlay stays on the same pixels.
			cropHandle.matrix.postTranslate(dX, dY);
			cropHandle.invalidate();
		}
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (CropHandle cropHandle : cropHandles) {
			// Copies the image matrix outright, so each handle matrix equals it after any zoom.
			cropHandle.matrix.set(getImageMatrix());
			cropHandle.invalidate();
		}
	}

	public void addCropHandle(CropHandle cropHandle) {
		cropHandles.add(cropHandle);
		invalidate();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onTouchEvent casts this to CropImage, so the view must live in that activity.
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < cropHandles.size(); i++) {
			cropHandles.get(i).draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (displayedBitmap.getBitmap() != null) {
			for (CropHandle cropHandle : cropHandles) {
				cropHandle.matrix.set(getImageMatrix());
				cropHandle.invalidate();

				if (cropHandle.focused) {
					zoomToHandle(cropHandle);
				}
			}
		}
	}

	private void clampToBounds(CropHandle c) {
		Rect r = c.drawRect;
		// A left overrun wins over a right one. For example, with r.left inside and r.right 500
		// past boundsRight 480, dx becomes -20. Top and bottom work the same way.
		int dx = Math.max(0, boundsLeft - r.left);
		int dxRight = Math.min(0, boundsRight - r.right);

		int dy = Math.max(0, boundsTop - r.top);
		int dyBottom = Math.min(0, boundsBottom - r.bottom);
		if (dx == 0) {
			dx = dxRight;
		}
		if (dy == 0) {
			dy = dyBottom;
		}
		if (dx != 0 || dy != 0) {
			panBy(dx, dy);
		}
	}

	private void zoomToHandle(CropHandle c) {
		// zoom so the crop rectangle fills 60% of the view
		Rect r = c.drawRect;
		float rectWidth = r.width();
		float rectHeight = r.height();

		// Example: a 480x800 view and a 240x200 rect give f = 2. At scale 1, newZoom is 1.2, and
		// 0.2/1.2 ≈ 0.17 exceeds 0.1, so it animates. The target zoom never goes below 1.
		float wf = getWidth() / rectWidth;
		float hf = getHeight() / rectHeight;
		float f = Math.min(wf, hf);
		float newZoom = Math.max(1.0F, f * 0.6F * getScale());
		if (Math.abs(newZoom - getScale()) / newZoom > 0.1) {
			float[] coordinates = new float[] { c.cropRect.centerX(),
					c.cropRect.centerY() };
			// cropRect is in image coordinates; mapping it gives the screen point to zoom around.
			getImageMatrix().mapPoints(coordinates);
			animateZoomTo(newZoom, coordinates[0], coordinates[1], 300F);
		}
		clampToBounds(c);
	}

	/**
	 * Clears focus on every handle, then focuses the first one whose hit value is not HIT_NONE.
	 */
	private void selectHandle(MotionEvent event) {
		for (int i = 0; i < cropHandles.size(); i++) {
			CropHandle cropHandle = cropHandles.get(i);
			cropHandle.setFocus(false);
			cropHandle.invalidate();
		}
		for (int i = 0; i < cropHandles.size(); i++) {
			CropHandle cropHandle = cropHandles.get(i);
			int edge = cropHandle.getHit(event.getX(), event.getY());
			if (edge == CropHandle.HIT_NONE) {
				continue;
			}
			if (!cropHandle.hasFocus()) {
				cropHandle.setFocus(true);
				cropHandle.invalidate();
			}
			break;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CropImage activity = (CropImage) context;
		if (activity.busy) {
			// Returning false while busy leaves the gesture unconsumed.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (activity.waitingToPick) {
				selectHandle(event);
				break;
			}
			for (int i = 0; i < cropHandles.size(); i++) {
				CropHandle cropHandle = cropHandles.get(i);
				int edge = cropHandle.getHit(event.getX(), event.getY());
				if (edge == CropHandle.HIT_NONE) {
					continue;
				}
				handleMode = edge;
				activeHandle = cropHandle;
				ModifyMode motionMode;
				downX = event.getX();
				downY = event.getY();
				// HIT_MOVE moves the whole handle. Any other hit resizes it.
				if (handleMode == CropHandle.HIT_MOVE) {
					motionMode = ModifyMode.Move;
				} else {
					motionMode = ModifyMode.Grow;
				}
				activeHandle.setMode(motionMode);
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (activity.waitingToPick) {
				for (int i = 0; i < cropHandles.size(); i++) {
					CropHandle cropHandle = cropHandles.get(i);
					if (cropHandle.hasFocus()) {
						// The other handles are hidden and picking ends; returning true skips the
						// re-centring below.
						activity.selectedHandle = cropHandle;
						for (int j = 0; j < cropHandles.size(); j++) {
							if (j != i)
								cropHandles.get(j).setHidden(true);
						}
						zoomToHandle(cropHandle);
						activity.waitingToPick = false;
						return true;
					}
				}
			} else if (activeHandle != null) {
				zoomToHandle(activeHandle);
				activeHandle.setMode(ModifyMode.None);
			}
			activeHandle = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.waitingToPick) {
				selectHandle(event);
			} else if (activeHandle != null) {
				activeHandle.handleMotion(handleMode, event.getX() - downX, event.getY()
						- downY);
				downX = event.getX();
				downY = event.getY();
				// Pans the image when the dragged handle leaves the bounds.
				clampToBounds(activeHandle);
			}
			break;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Runs for every up that reaches here, including ones that hit no handle.
			center(true, true);
			break;

		case MotionEvent.ACTION_MOVE:
			// if we're not zoomed then there's no point in even allowing
			// the user to move the image around. This call to center puts
			// it back to the normalized location.
			if (getScale() == 1.0F) {
				center(true, true);
			}
			break;
		}

		return true;
	}

}
