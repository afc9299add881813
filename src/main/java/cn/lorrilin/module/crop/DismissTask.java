/*
 * Cleanup for ProgressTask: unregisters it from its activity, then dismisses the dialog if the
 * dialog still has a window.
 */
package cn.lorrilin.module.crop;

class DismissTask implements Runnable {
	final ProgressTask owner;

	DismissTask(ProgressTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.removeListener(owner);
		if (owner.dialog.getWindow() != null) {
			owner.dialog.dismiss();
		}
	}
}
