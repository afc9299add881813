package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the SearchFragment's getActivity() when a broadcast arrives, and does nothing when getActivity() is null.
 */
class SearchFinishReceiver extends BroadcastReceiver {
	final SearchFragment owner;

	SearchFinishReceiver(SearchFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.owner.getActivity() != null)
			this.owner.getActivity().finish();
	}
}
