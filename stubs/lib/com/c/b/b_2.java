package com.c.b;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Otto's Bus, a small bus of its own: post hands the object, on the posting thread,
 * to every added listener's public @l methods whose single parameter type fits it.
 */
public class b_2 {
	private final List<Object> listeners = new ArrayList<Object>();

	/**
	 * Adds a listener once; one without @l methods simply never gets anything.
	 */
	public synchronized void addListener(Object listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void post(Object event) {
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(listeners);
		}
		for (Object listener : targets) {
			for (Method method : listener.getClass().getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (method.isAnnotationPresent(l.class) && types.length == 1 && types[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			}
		}
	}
}
