/*
 * Holds one Otto event bus, created when the class loads and shared through getInstance.
 */
package cn.lorrilin.holder;

import com.squareup.otto.Bus;

public final class InstanceHolder {
	private static final Bus instance = new Bus();
	public static Bus getInstance() {
		return instance;
	}
}
