/*
 * Appends the users from a follower-list reply to owner.userList and refreshes owner.userAdapter,
 * reaching both through the adapter's owner. onStart and onFailure do nothing, so a failed request
 * leaves the list as it was.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;
import cn.lorrilin.entity.SmallUserListEntity;

class FollowerListCallback implements ApiCallback {
	final FollowerUserAdapter adapter;
	
	FollowerListCallback(FollowerUserAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    public void onFailure() {
    	
    }
    
    @Override
    public void onStart() {
    	
    }

    @Override
    public void onSuccess(Entity entity) {
    	if (entity.getCode() != 200) {
    	}
		
		SmallUserListEntity smallUserListEntity = entity.toSmallUserListEntity();
		
		Log.d("UserListFragment", "len:" + smallUserListEntity.users.size());
		
		adapter.owner.userList.addAll(smallUserListEntity.users);
		adapter.owner.userAdapter.notifyDataSetChanged();
			
    }
}
