/*
 * Applies a successful unfollow to one row. On code 200 it records the uuid as not followed in
 * owner.followStates, clears user.followed, and relabels the row button to follow; any other code
 * shows a request-error toast. onStart and onFailure do nothing.
 */
package cn.lorrilin.fragment;

import android.widget.Button;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.util.ToastUtils;

class UserListUnfollowCallback implements ApiCallback {
	final UserListFragment owner;
	final SmallUserEntity user;
	final Button button;
	
	UserListUnfollowCallback(UserListFragment owner, SmallUserEntity user, Button button) {
		this.owner = owner;
		this.user = user;
		this.button = button;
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
			owner.followStates.put(user.uuid, false);
			user.followed = false;
			button.setText(R.string.follow);
		} else {
			ToastUtils.show(owner.context, R.string.request_error);
		}
    }
}
