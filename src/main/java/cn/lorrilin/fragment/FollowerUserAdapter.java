package cn.lorrilin.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Button;

import cn.lorrilin.R;
import cn.lorrilin.adapter.UserListAdapter;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.session.UserSessionManager;

import java.util.List;

public class FollowerUserAdapter extends UserListAdapter {
	final UserListFragment owner;

	public FollowerUserAdapter(UserListFragment owner, List list, Context context, Fragment fragment) {
		super(list, context, fragment);
		this.owner = owner;
		
		// The request starts inside the constructor, so owner.uuid must already be set when the
		// adapter is built.
		loadFollowerList();
	}
	
	public void loadFollowerList() {
		// Calls getFollowers with the session user's uuid and owner.uuid. Replies reach
		// owner.userList through FollowerListCallback.
		ApiClient.getInstance().getFollowers(
				UserSessionManager.getInstance().getUuid(), owner.uuid,
				new FollowerListCallback(this));
	}

	@Override
    public void onRowButtonClick(android.widget.Button button, SmallUserEntity user) {
    	owner.onRowButtonClick(button, user);
    }

	@Override
	public void bindRowButton(Button button, SmallUserEntity user) {
		// The label reads user.followed, which the follow callbacks update along with
		// owner.followStates.
		if (user.followed) {
			button.setText(R.string.unfollow);
		} else {
			button.setText(R.string.follow);
		}
	}
}
