package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Finishes the hosting activity when the broadcast arrives.
class PhotoPublishFinishReceiver extends BroadcastReceiver {
    final PhotoPublishFragment photoFragment;

    PhotoPublishFinishReceiver(PhotoPublishFragment fragment) {
        photoFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing when getActivity() returns null, so a late broadcast cannot throw here.
        if (this.photoFragment.getActivity() != null) {
            this.photoFragment.getActivity().finish();
        }
    }
}
