/*
 * Converts the user-info reply to a UserDetailEntity and shows it in ProfileFragment. It then
 * saves it to DataStore, where loadInitialData reads it back when not on Wi-Fi. The response code
 * is not checked. onStart and onFailure do nothing.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.UserDetailEntity;

class UserInfoCallback implements ApiCallback {
	final ProfileFragment owner;

	UserInfoCallback(ProfileFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Entity entity) {
		UserDetailEntity user = entity
				.toUserDetailEntity();
		Log.d("UserFragment", "get user info:"
				+ user.toString());
		this.owner.showUserInfo(user);
		DataStore.getInstance(this.owner.context).saveUser(
				user);
	}
}
