/*
 * A ListView with an optional index sidebar, created when fast scroll is enabled and dropped when
 * it is disabled. The list passes its size changes, draw calls and touches to the sidebar, draws
 * it over the rows and gives it first claim on each touch. Touches it does not consume go to a
 * fling detector, which shows the sidebar, and then to normal list scrolling. When scrolling
 * stops, the sidebar is asked to hide.
 */
package cn.lorrilin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView implements
		AbsListView.OnScrollListener {
	private boolean fastScrollEnabled = false;
	IndexScroller indexScroller = null;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (indexScroller != null)
			indexScroller.draw(canvas);
	}

	@Override
	public boolean isFastScrollEnabled() {
		// Reports this class's flag; the ListView's own fast scroller is not turned on here.
		return fastScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches inside the sidebar are kept from the rows so the sidebar receives the whole
		// gesture.
		if (indexScroller != null && indexScroller.contains(ev.getX(), ev.getY()))
			return true;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (indexScroller != null)
				indexScroller.hide();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexScroller != null)
			indexScroller.onSizeChanged(w, h, oldw, oldh);
	}

	// 滚动条逻辑用IndexScroller类实现
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((indexScroller == null || !indexScroller.onTouchEvent(ev))) {
			if (gestureDetector == null)
				gestureDetector = new GestureDetector(getContext(), new FlingGestureListener(this));
			gestureDetector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		}

		return true;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// A sidebar created later reads the list's current adapter in its constructor.
		if (indexScroller != null)
			indexScroller.setAdapter(adapter);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;
		if (this.fastScrollEnabled) {
			if (indexScroller == null)
				indexScroller = new IndexScroller(getContext(), this);
		} else {
			if (indexScroller != null) {
				indexScroller.hide();
				indexScroller = null;
			}
		}
	}
}
