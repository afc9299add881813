/*
 * Handles the login reply for LoginFragment, closing its blocking dialog first on every success
 * and failure.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrilin.R;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.UserDetailEntity;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.widget.AlertDialogBuilder;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

class LoginCallback implements cn.lorrilin.callback.ApiCallback {

	final LoginFragment fragment;

	LoginCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Entity entity) {
		fragment.dismissDialog();
		int code = entity.getCode();
		Log.d("LoginFragment", "code:" + code);
		// Codes 101 and 100 show an error alert and keep the screen open; codes other than these
		// and 200 do nothing further.
		if (code == 101) {
			new AlertDialogBuilder(fragment.context).setMessageResId(
					R.string.user_not_exist)
					.setPositiveButton(R.string.yes, null).create().show();
		} else if (code == 100) {
			new AlertDialogBuilder(fragment.context).setMessageResId(
					R.string.password_error)
					.setPositiveButton(R.string.yes, null).create().show();
		} else if (code == 200) {
			// The user detail becomes the session user before any Weibo token handling or the
			// activity result.
			UserDetailEntity userEntity = entity.toUserDetailEntity();
			UserSessionManager.getInstance().setUser(userEntity);
			// The Weibo session is saved only when the user has a linked uid and the session is
			// valid. Login completes either way.
			if (!TextUtils.isEmpty(userEntity.sinaWeiboUid)) {
				Log.d("LoginFragment", "got web");
				Log.d("LoginFragment", "uid:" + userEntity.sinaWeiboUid);
				Log.d("LoginFragment", "expire:" + userEntity.sinaWeiboExpiresIn);
				// The token and expiry from the user record build the session whose validity
				// decides whether it is stored.
				Oauth2AccessToken session = new Oauth2AccessToken(userEntity.sinaWeiboToken,
						userEntity.sinaWeiboExpiresIn);

				if (session.isSessionValid()) {
					Log.d("LoginFragment", "session good");
					AccessTokenKeeper.keepAccessToken(fragment.context, session);

					SharedPrefs.setWeiboUid(fragment.context,
							userEntity.sinaWeiboUid);
				}
			}

			Intent intent = new Intent();
			// The caller receives RESULT_OK with type 0, then the login activity finishes.
			intent.putExtra("type", 0);
			fragment.getActivity().setResult(Activity.RESULT_OK, intent);
			fragment.getActivity().finish();
		}
	}

	@Override
	public void onFailure() {
		fragment.dismissDialog();
	}

	/**
	 * Does nothing; LoginFragment shows the dialog before the request starts.
	 */
	@Override
	public void onStart() {
	}
}
