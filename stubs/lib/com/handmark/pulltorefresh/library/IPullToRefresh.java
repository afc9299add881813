package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * Stand-in for Android-PullToRefresh's IPullToRefresh: what a refresh listener gets back to close
 * the refresh.
 */
public interface IPullToRefresh<T extends View> {
	/** Ends the refresh and hides the loading header. */
	void onRefreshComplete();
}
