/*
 * Keeps a reference to its owning fragment; its body declares no listener methods.
 */
package cn.lorrilin.fragment;

import cn.lorrilin.widget.MediaChangeListener;

class PendingMediaListener implements MediaChangeListener {
	final NewThingsFragment owner;

	PendingMediaListener(NewThingsFragment fragment) {
		owner = fragment;
	}
}
