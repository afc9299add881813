/*
 * Handles the reply to RegisterFragment's register request. On both failure and success it first
 * dismisses the blocking progress dialog through hideProgress. onStart does nothing.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.UserDetailEntity;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.widget.AlertDialogBuilder;

class RegisterCallback implements ApiCallback {
    final RegisterFragment registerFragment;

    RegisterCallback(RegisterFragment fragment) {
        registerFragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure() {
        registerFragment.hideProgress();
    }

    @Override
    public void onSuccess(Entity ent) {
        registerFragment.hideProgress();

        int code = ent.getCode();
        Log.d("RegisterFragment", "code:" + code);
        // Code 101 shows user_already_exist, 102 email_already_exist and 103 phone_already_exist,
        // each as an alert on the fragment's context. Code 200 is success. Any other code only
        // closes the progress dialog.
        if (code == 101) {
            new AlertDialogBuilder(registerFragment.context).setMessageResId(R.string.user_already_exist).setPositiveButton(R.string.yes, null).create().show();
        } else if (code == 102) {
            new AlertDialogBuilder(registerFragment.context).setMessageResId(R.string.email_already_exist).setPositiveButton(R.string.yes, null).create().show();
        } else if (code == 103) {
            new AlertDialogBuilder(registerFragment.context).setMessageResId(R.string.phone_already_exist).setPositiveButton(R.string.yes, null).create().show();
        } else if (code == 200) {
            // On 200, the reply becomes the session user, and the activity returns RESULT_OK with
            // a "type" extra of 0 before finishing.
            UserDetailEntity user = ent.toUserDetailEntity();
            UserSessionManager.getInstance().setUser(user);

            Intent data = new Intent();
            data.putExtra("type", 0);

            registerFragment.getActivity().setResult(Activity.RESULT_OK, data);
            registerFragment.getActivity().finish();
        }
    }
}
