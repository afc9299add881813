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

public class FollowingUserAdapter extends UserListAdapter {
	final UserListFragment owner;

	public FollowingUserAdapter(UserListFragment owner, List list, Context context, Fragment fragment) {
		super(list, context, fragment);
		this.owner = owner;
		
		// Loading starts in the constructor, so owner.uuid must already be set when the adapter is
		// built.
		loadFollowingList();
	}
	
	public void loadFollowingList() {
		// Calls getFollowings with the session user's uuid and owner.uuid. Rows reach
		// owner.userList through FollowingListCallback.
		ApiClient.getInstance().getFollowings(
				UserSessionManager.getInstance().getUuid(), owner.uuid,
				new FollowingListCallback(this));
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
