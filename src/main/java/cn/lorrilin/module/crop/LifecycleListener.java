/*
 * Callbacks that a LifecycleActivity calls on each registered listener, passing itself, after its
 * own create, destroy, start and stop.
 */
package cn.lorrilin.module.crop;

public abstract interface LifecycleListener {
	public abstract void onHostCreate(LifecycleActivity activity);

	public abstract void onHostDestroy(LifecycleActivity activity);

	public abstract void onHostStart(LifecycleActivity activity);

	public abstract void onHostStop(LifecycleActivity activity);
}
