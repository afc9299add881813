package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's IPullToRefresh (obfuscated name g): what a refresh
 * listener gets back to close the refresh.
 */
public interface g {
	/** onRefreshComplete: ends the refresh and hides the loading header. */
	void j();
}
