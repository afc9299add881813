package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout around one
 * refreshable view. A pull down while that view is at its top shows the header; let go past
 * the threshold, it starts a refresh and calls the refresh listener. The mode
 * MANUAL_REFRESH_ONLY turns the gesture off.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

	/** Which gestures start a refresh. */
	public static enum Mode {
		/** A pull down from the top refreshes; the default. */
		PULL_FROM_START,
		/** No gesture refreshes. */
		MANUAL_REFRESH_ONLY
	}

	/** Told when the user pulled down past the threshold and let go. */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told when a scroll came to rest with the end of the list showing. */
	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	static final String TEXT_PULL = "Pull down to refresh";
	static final String TEXT_RELEASE = "Release to refresh";
	static final String TEXT_REFRESHING = "Loading...";

	/** How far a pull must go, in dp, before letting go refreshes. */
	private static final int PULL_DISTANCE_DP = 60;

	private final int touchSlop;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> refreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
	}

	public abstract T getRefreshableView();

	/** True when the refreshable view is scrolled to its top. */
	protected abstract boolean isReadyForPull();

	/** Shows the header with this text, or hides it when text is null. */
	protected abstract void showHeader(String text);

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
		showHeader(null);
	}

	private boolean canPull() {
		return mode != Mode.MANUAL_REFRESH_ONLY && !refreshing;
	}

	/** Takes the touch stream from the child once a pull down starts at the top. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			pulling = event.getY() - downY > touchSlop && isReadyForPull();
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		float distance = event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				pulling = distance > touchSlop && isReadyForPull();
			}
			if (pulling) {
				showHeader(distance >= pullDistance ? TEXT_RELEASE : TEXT_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling && event.getActionMasked() == MotionEvent.ACTION_UP
					&& distance >= pullDistance) {
				startRefresh();
			} else {
				showHeader(null);
			}
			pulling = false;
			return true;
		}
		return false;
	}

	private void startRefresh() {
		refreshing = true;
		showHeader(TEXT_REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}
}
