package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProfileFinishReceiver extends BroadcastReceiver {
	final ProfileFragment owner;

	ProfileFinishReceiver(ProfileFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The null check lets a broadcast that arrives when getActivity() is null pass without effect.
		if (this.owner.getActivity() != null)
			this.owner.getActivity().finish();
	}
}
