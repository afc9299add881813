/*
 * Runs a task on a background thread, then removes its progress dialog by posting a DismissTask to
 * the Handler, or does so at once if the activity is destroyed first.
 */
package cn.lorrilin.module.crop;

import android.app.ProgressDialog;
import android.os.Handler;

class ProgressTask extends LifecycleAdapter implements Runnable {

	final LifecycleActivity activity;
	final ProgressDialog dialog;
	private final Runnable task;
	private final Runnable cleanup;
	private final Handler handler;

	public ProgressTask(LifecycleActivity activity, Runnable task,
                        ProgressDialog dialog, Handler handler) {
		this.cleanup = new DismissTask(this);

		this.activity = activity;
		this.dialog = dialog;
		this.task = task;
		// Registered before the thread starts, so a destroy during the task still dismisses the
		// dialog.
		this.activity.addListener(this);
		this.handler = handler;
	}

	@Override
	public void onHostDestroy(LifecycleActivity activity) {
		cleanup.run();
		// Drops a cleanup that is already posted, so it does not run a second time after the
		// destroy.
		handler.removeCallbacks(cleanup);

	}

	@Override
	public void onHostStop(LifecycleActivity activity) {
		// Hides rather than dismisses, and the task stays registered.
		dialog.hide();
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			// Posted even when the task throws.
			handler.post(cleanup);
		}
	}
}
