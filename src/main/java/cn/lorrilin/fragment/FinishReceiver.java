/*
 * Closes the activity that hosts the photo detail fragment when a broadcast arrives, whatever the
 * intent holds.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final PhotoDetailFragment owner;

    FinishReceiver(PhotoDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing when getActivity() returns null.
        if (this.owner.getActivity() != null) {
            this.owner.getActivity().finish();
        }
    }
}
