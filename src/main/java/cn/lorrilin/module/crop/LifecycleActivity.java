/*
 * Activity that passes its create, start, stop and destroy callbacks on to the registered
 * LifecycleListeners. Each listener is called after the matching super call, in the order the
 * listeners were added.
 */
package cn.lorrilin.module.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class LifecycleActivity extends Activity {
	/**
	 * Raw list of LifecycleListener, holding each listener at most once.
	 */
	private final ArrayList listeners;

	public LifecycleActivity() {
		super();
		this.listeners = new ArrayList();
	}

	public void addListener(LifecycleListener listener) {
		// Adding a listener that is already present does nothing, so it gets each callback once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LifecycleListener listener) {
		this.listeners.remove(listener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are told in the order they were added.
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext())
			((LifecycleListener) iterator.next()).onHostCreate(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// A copy, since a listener may remove itself when told of the destroy.
		Iterator iterator = new ArrayList(this.listeners).iterator();
		while (iterator.hasNext())
			((LifecycleListener) iterator.next()).onHostDestroy(this);
	}

	protected void onStart() {
		super.onStart();
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext())
			((LifecycleListener) iterator.next()).onHostStart(this);
	}

	protected void onStop() {
		super.onStop();
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext())
			((LifecycleListener) iterator.next()).onHostStop(this);
	}
}
