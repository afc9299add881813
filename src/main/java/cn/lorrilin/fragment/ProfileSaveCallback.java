/*
 * Handles the reply to the profile update sent by ProfileSettingFragment.saveProfile, choosing
 * what to do by the reply's code.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.util.Log;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.widget.AlertDialogBuilder;

class ProfileSaveCallback implements ApiCallback {
    final ProfileSettingFragment profileFragment;

    ProfileSaveCallback(ProfileSettingFragment fragment) {
        profileFragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(Entity ent) {
        int code = ent.getCode();
        Log.d("ProfileSettingFragment", "code:" + code);
        // Code 101 shows an email-taken alert and 102 a phone-taken alert, both on the fragment's
        // context. Code 200 returns RESULT_OK and finishes the activity. Any other code, and any
        // failure, leaves the screen as it is.
        if (code == 101) {
            new AlertDialogBuilder(profileFragment.context).setMessageResId(R.string.email_already_exist).setPositiveButton(R.string.yes, null).create().show();
        } else if (code == 102) {
            new AlertDialogBuilder(profileFragment.context).setMessageResId(R.string.phone_already_exist).setPositiveButton(R.string.yes, null).create().show();
        } else if (code == 200) {
            Log.d("ProfileSettingFragment", "set ok");
            profileFragment.getActivity().setResult(Activity.RESULT_OK);
            profileFragment.getActivity().finish();
        }
    }
}
