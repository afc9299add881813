package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the SearchFragment's i() when a broadcast arrives, and does nothing when i() is null.
 */
class BaseFragmentFinishReceiver extends BroadcastReceiver {
	final SearchFragment owner;

	BaseFragmentFinishReceiver(SearchFragment paramSearchFragment) {
		this.owner = paramSearchFragment;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (this.owner.getActivity() != null)
			this.owner.getActivity().finish();
	}
}
