/*
 * Applies a successful follow to one row. On code 200 it records the uuid as followed in
 * owner.followStates, sets user.followed, and relabels the row button to unfollow; any other code
 * shows a request-error toast. onStart and onFailure do nothing.
 */
package cn.lorrilin.fragment;

import android.widget.Button;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.util.ToastUtils;

class UserListFollowCallback implements ApiCallback {
	final UserListFragment owner;
	final SmallUserEntity user;
	final Button button;
	
	UserListFollowCallback(UserListFragment owner, SmallUserEntity user, Button button) {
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
			owner.followStates.put(user.uuid, true);
			user.followed = true;
			button.setText(R.string.unfollow);
		} else {
			ToastUtils.show(owner.context, R.string.request_error);
		}
    }
}
