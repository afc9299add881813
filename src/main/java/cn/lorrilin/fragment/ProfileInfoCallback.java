/*
 * Fills ProfileSettingFragment's form from the user details returned by the getUserInfo request,
 * writing straight into the fragment's package-private views. onStart and onFailure do nothing, so
 * after a failure the form keeps whatever the layout inflated.
 */
package cn.lorrilin.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.UserDetailEntity;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.util.ImageUrls;

class ProfileInfoCallback implements ApiCallback {
    final ProfileSettingFragment profileFragment;

    ProfileInfoCallback(ProfileSettingFragment fragment) {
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
        UserDetailEntity user = ent.toUserDetailEntity();
        Log.d("ProfileSettingFragment", "got user info:" + user.toString());

        // The avatar is loaded from the gravatar URL and made visible only when gravatar is
        // non-empty. Otherwise avatarView's visibility is left as it was.
        if (!TextUtils.isEmpty(user.gravatar)) {
            ImageLoader.createRequest(
                    ImageUrls.gravatarUrl(user.gravatar))
                    .into(profileFragment.avatarView);
            profileFragment.avatarView.setVisibility(View.VISIBLE);
        }
        profileFragment.usernameView.setText(user.username);
        profileFragment.realNameEdit.setText(user.realname);
        profileFragment.locationEdit.setText(user.location);
        profileFragment.emailView.setText(user.email);
        profileFragment.descEdit.setText(user.about);
        profileFragment.phoneEdit.setText(user.phone);
    }
}
