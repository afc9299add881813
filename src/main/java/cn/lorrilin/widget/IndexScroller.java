/*
 * Draws and drives an alphabet index sidebar over a ListView. Labels come from an adapter that
 * implements SectionIndexer; touching or dragging inside the sidebar maps the touch height to a
 * section, jumps the list to that section's first position and shows a large preview bubble of its
 * label. A fade is stepped by a Handler that changes progress, which draw uses as the background's
 * opacity. The owning list forwards size changes, touches and draw calls, and onSizeChanged must
 * run before contains or a draw with sections, since only it creates indexBounds.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import cn.lorrilin.R;

public class IndexScroller {
	private float density;
	/**
	 * Fade amount from 0, transparent, to 1, full; the handler steps it.
	 */
	float progress;
	private Handler handler;
	private RectF indexBounds;
	private float margin;
	private float padding;
	private float scaledDensity;
	private float sideBarWidth;
	int state;
	private int width;
	private int height;
	ListView listView;

	/**
	 * Section being touched, or -1 when no drag is active; the preview bubble is drawn only when
	 * it is 0 or more.
	 */
	private int currentSection;
	private boolean dragging;
	private SectionIndexer sectionIndexer;
	private String sections[];

	public IndexScroller(Context context, ListView listView) {
		state = 0;
		currentSection = -1;
		dragging = false;
		this.listView = null;
		sectionIndexer = null;
		sections = null;
		handler = new IndexScrollerHandler(this);
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		setAdapter(this.listView.getAdapter());
		sideBarWidth = density * 20F;
		// A zero margin makes the sidebar span the full height of the list.
		margin = density * 0.0F;
		padding = density * 5F;
	}

	/**
	 * Splits the sidebar height into equal slots, one per section; a 400-pixel sidebar with 20
	 * sections has 20-pixel slots, so a touch 45 pixels below its top gives section 2. Points
	 * above it give 0 and at or below its bottom give the last section.
	 */
	private int getSectionForY(float y) {
		if (sections == null || sections.length == 0 || y < indexBounds.top + margin)
			return 0;
		if (y >= (indexBounds.top + indexBounds.height()) - margin)
			return sections.length - 1;
		else
			return (int) ((y - indexBounds.top - margin) / ((indexBounds.height() - 2.0F * margin) / (float) sections.length));
	}

	// States: 0 hidden, 1 showing, 2 shown, 3 hiding
	void setState(int state) {
		Log.d("IndexScroller", "setState:" + state);
		if (state >= 0 && state <= 3) {
			this.state = state;
			switch (this.state) {
			case 0:
				handler.removeMessages(0);
				break;

			case 1:
				// Showing always restarts from transparent and takes its first step at once.
				progress = 0.0F;
				scheduleStep(0L);
				break;

			case 2:
				handler.removeMessages(0);
				break;

			case 3:
				// Hiding starts from full opacity and waits half a second before the first fade
				// step.
				progress = 1.0F;
				scheduleStep(500L);
				break;
			}
		}
	}

	void scheduleStep(long delay) {
		// Removing the pending message first keeps at most one step queued.
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}

	public void show() {
		if (state == 0) {
			Log.d("IndexScroller", "call show");
			setState(1);
		} else if (state == 3) {
			Log.d("IndexScroller", "show to hiding");
			setState(3);
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		// The sidebar is a strip 20 dp wide along the right edge of the list.
		indexBounds = new RectF(w - margin - sideBarWidth, margin, w - margin, h - margin);
	}

	public void draw(Canvas canvas) {
		if (sections == null || sections.length <= 0)
			return;
		Paint indexPaint = new Paint();
		Paint backgroundPaint;
		Paint textPaint;
		Paint previewPaint;
		float itemHeight;
		float itemPadding;
		float bubleSize;
		RectF bubleRect;
		float baseline;
		float left;
		indexPaint.setColor(0xff888888);
		indexPaint.setAntiAlias(true);
		indexPaint.setTextSize(12F * scaledDensity);
		itemHeight = (indexBounds.height() - margin * 2.0F) / (float) sections.length;
		// itemPadding centres the text height vertically within each equal slot.
		itemPadding = (itemHeight - (indexPaint.descent() - indexPaint.ascent())) / 2.0F;
		for (int i = 0; i < sections.length; i++) {
			left = ((sideBarWidth - indexPaint.measureText(sections[i])) / 2.0F) + indexBounds.left;
			baseline = indexBounds.top + margin + (float) i * itemHeight + itemPadding - indexPaint.ascent();
			canvas.drawText(sections[i], left, baseline, indexPaint);
		}
		// Labels are drawn in every state; only the background and the bubble depend on the fade.
		if (state != 0) {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(0xff000000);
			backgroundPaint.setAlpha((int) (64F * progress));
			backgroundPaint.setAntiAlias(true);
			canvas.drawRoundRect(indexBounds, density * 5F, density * 5F, backgroundPaint);
			if (currentSection >= 0) {
				previewPaint = new Paint();
				previewPaint.setColor(listView.getContext().getResources().getColor(R.color.title_bar));
				previewPaint.setAntiAlias(true);
				previewPaint.setShadowLayer(3F, 0F, 0F, Color.argb(64, 0, 0, 0));
				textPaint = new Paint();
				textPaint.setColor(0xffffffff);
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(50F * scaledDensity);
				float textWidth = textPaint.measureText(sections[currentSection]);
				bubleSize = padding * 2.0F + textPaint.descent() - textPaint.ascent();
				// A square centred in the list, sized to the text height plus padding on both
				// sides.
				bubleRect = new RectF((width - bubleSize) / 2.0F, (height - bubleSize) / 2.0F, (width - bubleSize) / 2.0F + bubleSize, (height - bubleSize) / 2.0F + bubleSize);
				canvas.drawRoundRect(bubleRect, density * 5F, density * 5F, previewPaint);
				baseline = bubleRect.top + padding - textPaint.ascent() + 1.0F;
				left = (bubleSize - textWidth) / 2.0F + bubleRect.left - 1.0F;
				canvas.drawText(sections[currentSection], left, baseline, textPaint);
			}
		}
	}

	// 参数adapter必须同时实现SectionIndexer接口
	public void setAdapter(Adapter adapter) {
		// An adapter that is not a SectionIndexer leaves the previous indexer and sections in
		// place.
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			// The cast needs getSections to return an actual String array.
			sections = (String[]) sectionIndexer.getSections();
		}
	}

	public boolean contains(float x, float y) {
		// The right edge is not checked, so any point right of the sidebar's left edge within its
		// height counts.
		return x >= indexBounds.left && y >= indexBounds.top && y <= indexBounds.top + indexBounds.height();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// getX()获取点击事件相对控件左边的X坐标
			// getY()获取点击事件相对控件顶边的Y坐标
			Log.d("IndexScroller", "down state:" + state);
			if (!contains(ev.getX(), ev.getY()))
				break;
			Log.d("IndexScroller", "inter");
			// A press inside the sidebar restarts the fade-in and starts a drag.
			setState(1);
			dragging = true;
			currentSection = getSectionForY(ev.getY());
			listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			// getX()获取点击事件相对控件左边的X坐标
			// getY()获取点击事件相对控件顶边的Y坐标
			if (!dragging)
				break;
			if (contains(ev.getX(), ev.getY())) {
				currentSection = getSectionForY(ev.getY());
				listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
			}
			// While dragging, moves are consumed even outside the sidebar, but the section changes
			// only inside it.
			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (dragging) {
				dragging = false;
				currentSection = -1;
			}
			// The fade-out starts only from the shown state; a lift during the fade-in lets it
			// finish to shown.
			if (state == 2) {
				Log.d("IndexScroller", "action up");
				setState(3);
			}
			break;
		}
		}
		// False lets the list treat the event as a normal touch.
		return false;
	}

	public void hide() {
		if (state == 2) {
			Log.d("IndexScroller", "call hide");
			setState(3);
		}
	}

}
