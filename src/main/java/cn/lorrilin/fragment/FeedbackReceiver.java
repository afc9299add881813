package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the hosting activity on any action it was registered for. It does nothing when getActivity()
 * returns null.
 */
class FeedbackReceiver extends BroadcastReceiver {

	final FeedbackFragment fragment;

	FeedbackReceiver(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

}
