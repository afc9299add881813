/*
 * LifecycleListener that does nothing, so a subclass such as ProgressTask overrides only the
 * callbacks it needs.
 */
package cn.lorrilin.module.crop;

public class LifecycleAdapter implements LifecycleListener {
	public void onHostCreate(LifecycleActivity activity) {
	}

	public void onHostDestroy(LifecycleActivity activity) {
	}

	public void onHostStart(LifecycleActivity activity) {
	}

	public void onHostStop(LifecycleActivity activity) {
	}
}
