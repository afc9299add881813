/*
 * Shows the list's index sidebar whenever a fling is detected, if the sidebar exists, and keeps
 * the default gesture result.
 */
package cn.lorrilin.widget;

import android.view.MotionEvent;

class FlingGestureListener extends
		android.view.GestureDetector.SimpleOnGestureListener {
	final IndexableListView listView;

	FlingGestureListener(IndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (listView.indexScroller != null)
			listView.indexScroller.show();
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
