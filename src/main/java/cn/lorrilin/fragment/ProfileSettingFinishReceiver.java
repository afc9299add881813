package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Finishes the hosting activity when the broadcast arrives.
class ProfileSettingFinishReceiver extends BroadcastReceiver {
    final ProfileSettingFragment profileFragment;

    ProfileSettingFinishReceiver(ProfileSettingFragment fragment) {
        profileFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing when getActivity() returns null, so a late broadcast cannot throw here.
        if (profileFragment.getActivity() != null) {
            profileFragment.getActivity().finish();
        }
    }
}
