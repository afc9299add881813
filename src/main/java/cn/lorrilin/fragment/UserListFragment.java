/*
 * Shows a list of users, either followers, following or likers, chosen by the "type" intent extra
 * read in onCreate. setupAdapter turns that type into a title and one of three adapters, which
 * receive this fragment so row buttons call back into onRowButtonClick. Follow state per user uuid
 * is kept in followStates, and a "GET_TOP" broadcast closes the activity through
 * UserListFinishReceiver.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.adapter.UserListAdapter;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.SmallUserEntity;
import cn.lorrilin.session.UserSessionManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserListFragment extends Fragment implements View.OnClickListener {
	private ImageButton backButton;
	private TextView titleText;
	Context context;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private int listType;
	String uuid;
	List userList;
	UserListAdapter userAdapter;
	BroadcastReceiver finishReceiver = new UserListFinishReceiver(this);
	/**
	 * Maps a user's uuid to the Boolean follow state; onRowButtonClick fills an entry the first
	 * time that user's button is pressed.
	 */
	HashMap followStates;

	/**
	 * Types 2, 3 and 1 give the follower, following and liker adapters, matching the 2 and 3 that
	 * ProfileFragment passes for followers and following. Any other value, such as the -1 default,
	 * leaves the title unset and attaches whatever userAdapter holds.
	 */
	private void setupAdapter() {
		if (this.listType == 2) {
			this.titleText.setText(R.string.follower);
			this.userAdapter = new FollowerUserAdapter(this, this.userList,
					this.context, this);
		} else if (this.listType == 3) {
			this.titleText.setText(R.string.following);
			this.userAdapter = new FollowingUserAdapter(this, this.userList,
					this.context, this);
		} else if (this.listType == 1) {
			this.titleText.setText(R.string.like);
			this.userAdapter = new LikerUserAdapter(this, this.userList,
					this.context, this);
		}

		this.listView.setAdapter(this.userAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.layout_userlist_page, null);

		this.titleText = ((TextView) view.findViewById(R.id.title));

		this.backButton = ((ImageButton) view.findViewById(R.id.button1));
		this.backButton.setImageResource(R.drawable.action_bar_glyph_back);
		this.backButton.setOnClickListener(this);

		this.refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list);
		this.refreshListView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		this.listView = this.refreshListView.getRefreshableView();
		// Needs listType from onCreate(Bundle) and the title and list views found just above.
		setupAdapter();

		return view;
	}

	public void goBack() {
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.followStates = new HashMap();

		Intent intent = getActivity().getIntent();

		this.uuid = intent.getStringExtra("uuid");
		// Defaults to -1 when the extra is missing, which none of setupAdapter's branches match.
		this.listType = intent.getIntExtra("type", -1);
		this.userList = new ArrayList();
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		// Registered here and unregistered in onDestroy(); a "GET_TOP" broadcast makes
		// UserListFinishReceiver close getActivity().
		this.context.registerReceiver(this.finishReceiver, filter);

		Log.d("UserListFragment", "uuid:" + this.uuid + "type:"
				+ this.listType);
	}

	/**
	 * The first click on a user seeds their entry from user.followed, and later clicks read the
	 * stored entry instead. false sends a follow request and true an unfollow, each with a
	 * callback that receives the fragment, user and button.
	 */
	public void onRowButtonClick(Button button, final SmallUserEntity user) {
		Boolean val = (Boolean) this.followStates.get(user.uuid);
		if (val == null) {
			val = user.followed;
			this.followStates.put(user.uuid, val);
		}

		Log.d("UserListFragment", "isFollowed:" + val);
		if (!val)
			ApiClient.getInstance().follow(
					UserSessionManager.getInstance().getUuid(), user.uuid,
					new UserListFollowCallback(this, user, button));
		else
			ApiClient.getInstance().unfollow(
					UserSessionManager.getInstance().getUuid(), user.uuid,
					new UserListUnfollowCallback(this, user, button));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Only the back button is handled; clicks from any other view return without effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		case R.id.button1:
			goBack();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate(Bundle); unregistering a receiver that is not
		// registered throws.
		this.context.unregisterReceiver(this.finishReceiver);
		super.onDestroy();
	}
}
