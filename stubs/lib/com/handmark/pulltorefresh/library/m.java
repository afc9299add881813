package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's OnLastItemVisibleListener (obfuscated name m).
 */
public interface m {
	/** onLastItemVisible: a scroll came to rest with the end of the list showing. */
	void L();
}
