package cn.lorrilin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An upload has started: show the New things tab, where the pending upload appears.
 */
class NewMediaReceiver extends BroadcastReceiver {
	final PhotoSaSa activity;

	NewMediaReceiver(PhotoSaSa activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showNewThings();
	}
}
