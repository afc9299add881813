package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's OnRefreshListener (obfuscated name o).
 */
public interface o {
	/** onRefresh: the user pulled down past the threshold and let go. */
	void b(g refreshView);
}
