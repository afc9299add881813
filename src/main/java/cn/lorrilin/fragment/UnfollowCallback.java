/*
 * Handles the reply to ProfileFragment's unfollow request: code 200 clears isFollowed and relabels
 * profileButton to follow, and any other code shows a request-error toast. onStart and onFailure
 * do nothing.
 */
package cn.lorrilin.fragment;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.util.ToastUtils;

class UnfollowCallback implements ApiCallback {
	final ProfileFragment owner;

	UnfollowCallback(ProfileFragment fragment) {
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
		if (entity.getCode() == 200) {
			this.owner.isFollowed = false;
			this.owner.profileButton.setText(R.string.follow);
		} else {
			ToastUtils.show(this.owner.context, R.string.request_error);
		}
	}
}
