/*
 * Adapter for the users who liked the item identified by owner.uuid. Its constructor starts the
 * request, so owner.uuid must be set before the adapter is built, and LikerListCallback fills
 * owner.userList with the reply.
 */
package cn.lorrilin.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import cn.lorrilin.adapter.UserListAdapter;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.session.UserSessionManager;

import java.util.List;

public class LikerUserAdapter extends UserListAdapter {
	final UserListFragment owner;

	public LikerUserAdapter(UserListFragment owner, List list, Context context, Fragment fragment) {
		super(list, context, fragment);
		this.owner = owner;
		
		loadLikerList();
	}
	
	public void loadLikerList() {
		
		// Calls getLikers with the session user's uuid and owner.uuid. Rows reach owner.userList
		// through LikerListCallback.
		ApiClient.getInstance().getLikers(
				UserSessionManager.getInstance().getUuid(), owner.uuid,
				new LikerListCallback(this));
	}

	@Override
    public void onRowButtonClick(android.widget.Button button, SmallUserEntity user) {
    	owner.onRowButtonClick(button, user);
    }

	@Override
	public void bindRowButton(Button button, SmallUserEntity user) {
		// The row button is hidden on every row, so liker rows offer no follow action.
		button.setVisibility(View.GONE);
		
	}
}
