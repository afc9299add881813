package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Finishes the filter screen on "GET_TOP" or "CLEAR_PHOTO_JOB".
class ImageFilterReceiver extends BroadcastReceiver {
	final ImageFilterFragment fragment;

	ImageFilterReceiver(ImageFilterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing once the fragment is detached.
		if (this.fragment.getActivity() != null) {
			this.fragment.getActivity().finish();
		}
	}
}
