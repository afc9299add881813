/*
 * Shows one user's profile: a header with their details and a list of their photos that can switch
 * between grid and list form. onCreate reads the user uuid and tab from the activity intent and
 * builds two adapters over one shared photo list. onCreateView builds the views and starts the
 * first load. loadInitialData picks network or cached data, and UserItemsCallback,
 * UserInfoCallback, FollowCallback and UnfollowCallback write their results back through
 * showUserItems, showUserInfo, isFollowed and profileButton.
 */
package cn.lorrilin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.activity.ProfileSettingActivity;
import cn.lorrilin.activity.SettingActivity;
import cn.lorrilin.adapter.PhotoFeedAdapter;
import cn.lorrilin.adapter.PhotoGridAdapter;
import cn.lorrilin.cache.DataStore;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.entity.PhotoListEntity;
import cn.lorrilin.entity.UserDetailEntity;
import cn.lorrilin.session.UserSessionManager;
import cn.lorrilin.util.ImageLoader;
import cn.lorrilin.util.ImageUrls;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.NetworkUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFeedFragment {
	private ImageButton backButton;
	/**
	 * Both adapters are built over this one list, so photos appended by showUserItems appear in
	 * whichever adapter is attached.
	 */
	private List userItems;
	private TextView titleText;
	private PhotoFeedAdapter listAdapter;
	private PhotoGridAdapter gridAdapter;
	String userUuid;
	private ImageButton gridViewButton;
	private ImageButton listViewButton;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TextView usernameText;
	private TextView locationText;
	private TextView descriptionText;
	private ImageView avatarView;
	private TextView followerText;
	private TextView followingText;
	private ImageButton moreButton;
	private LinearLayout followersLayout;
	private LinearLayout followingLayout;
	Button profileButton;
	/**
	 * Read from the "tab" intent extra, with -100 when the extra is missing, and passed to
	 * gridAdapter.setTab.
	 */
	private int tab;

	private UserDetailEntity userInfo = null;
	private boolean isSelf = false;
	/**
	 * Only meaningful when viewing another user; showUserInfo sets it from the server, and
	 * FollowCallback and UnfollowCallback flip it after a code 200 reply.
	 */
	boolean isFollowed = false;
	/**
	 * Saved in onPause() and restored with setSelectionFromTop in onResume(), so the list returns to the same
	 * row and pixel offset.
	 */
	private int savedPosition = 0;
	private int savedOffset = 0;
	View.OnTouchListener touchListener = new ProfileTouchListener(this);
	BroadcastReceiver profileReceiver = new ProfileFinishReceiver(this);

	/**
	 * Sends the session user's uuid together with the profile uuid; UserInfoCallback shows the
	 * result and caches it in DataStore.
	 */
	private void loadUserInfo() {
		ApiClient.getInstance().getUserInfo(UserSessionManager.getInstance().getUuid(), this.userUuid,
				new UserInfoCallback(this));
	}

	private void openSettings() {
		Intent intent = new Intent(this.context, SettingActivity.class);
		this.context.startActivity(intent);
	}

	/**
	 * For the own profile the button opens ProfileSettingActivity with request code 0, which
	 * onActivityResult answers by reloading. For others it does nothing until showUserInfo has
	 * stored userInfo, then follows or unfollows depending on isFollowed.
	 */
	private void onProfileButtonClick() {
		if (this.isSelf) {
			Intent intent = new Intent(this.context,
					ProfileSettingActivity.class);
			startActivityForResult(intent, 0);
		} else if (this.userInfo != null) {
			if (!this.isFollowed)
				ApiClient.getInstance().follow(
						UserSessionManager.getInstance().getUuid(),
						this.userUuid, new FollowCallback(this));
			else
				ApiClient.getInstance().unfollow(
						UserSessionManager.getInstance().getUuid(),
						this.userUuid, new UnfollowCallback(this));
		}
	}

	/**
	 * page acts as an item offset, not a page number: UserItemsCallback adds the count of photos
	 * received, so starting at 0, a reply with 12 photos makes the next request use 12.
	 */
	@Override
	public void loadMore() {
		ApiClient.getInstance()
				.getUserPhotos(this.page, this.userUuid,
						new UserItemsCallback(this));
	}

	@Override
	public void goBack() {
		Log.d("back", "call onBackPressed");
		getActivity().finish();
	}

	public View createHeaderView() {
		return LayoutInflater.from(this.context).inflate(
				R.layout.layout_profile_header, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d("UserFragment", "call oncreate view!");
		View view = inflater.inflate(
				R.layout.layout_profile_page, null);
		this.titleText = ((TextView) view.findViewById(R.id.title));
		this.titleText.setText("");

		this.backButton = ((ImageButton) view.findViewById(R.id.button1));
		this.moreButton = ((ImageButton) view.findViewById(R.id.button4));

		this.refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list);
		this.refreshListView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		this.refreshListView.setOnLastItemVisibleListener(this);

		this.listView = this.refreshListView.getRefreshableView();
		// The header is added before setAdapter and the footer after it. The grid adapter is
		// attached first, matching gridViewButton being selected below.
		this.listView.addHeaderView(createHeaderView());
		this.listView.setAdapter(this.gridAdapter);
		this.listView.addFooterView(this.loadMoreView);

		this.avatarView = ((ImageView) view
				.findViewById(R.id.user_avatar));
		this.usernameText = ((TextView) view.findViewById(R.id.username));
		this.locationText = ((TextView) view.findViewById(R.id.location));
		this.followerText = ((TextView) view.findViewById(R.id.follower));
		this.followingText = ((TextView) view
				.findViewById(R.id.following));
		this.followersLayout = ((LinearLayout) view
				.findViewById(R.id.followers_layout));

		this.followingLayout = ((LinearLayout) view
				.findViewById(R.id.following_layout));
		this.descriptionText = ((TextView) view
				.findViewById(R.id.description));
		this.gridViewButton = ((ImageButton) view
				.findViewById(R.id.view_grid_buttons));
		this.gridViewButton.setSelected(true);
		this.listViewButton = ((ImageButton) view
				.findViewById(R.id.view_list_buttons));
		this.profileButton = ((Button) view
				.findViewById(R.id.profile_button));

		// Own profile: the button reads edit and the more glyph opens settings. Another user: it
		// shows follow until showUserInfo reports the real state.
		if (this.isSelf) {
			this.profileButton.setText(R.string.edit);
			this.moreButton.setImageResource(R.drawable.action_bar_glyph_more);
		} else {
			this.backButton.setImageResource(R.drawable.action_bar_glyph_back);
			this.profileButton.setText(R.string.follow);
		}
		this.backButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		view.findViewById(R.id.button3).setOnClickListener(this);
		this.followingLayout.setOnClickListener(this);
		this.followersLayout.setOnClickListener(this);
		this.profileButton.setOnClickListener(this);
		this.listViewButton.setOnClickListener(this);
		this.gridViewButton.setOnClickListener(this);

		showLoading();
		postInitialLoad();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from request 0 reloads the user info; everything else is ignored.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			default:
				return;
			case 0:
				loadUserInfo();
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("UserFragment", "call oncreate!");
		this.context = getActivity();
		String uuid = getActivity().getIntent().getStringExtra("user_uuid");
		// Must run before the adapters are built below, since gridAdapter.setTab uses it.
		this.tab = getActivity().getIntent().getIntExtra("tab", -100);
		this.userUuid = uuid;

		Log.d("UserFragment", this.userUuid);
		Log.d("UserFragment", UserSessionManager.getInstance().getUuid());

		// compareTo returning 0 means the two uuid strings are equal, so the profile belongs to
		// the logged-in user.
		if (UserSessionManager.getInstance().getUuid().compareTo(this.userUuid) == 0)
			this.isSelf = true;

		this.userItems = new ArrayList();
		this.listAdapter = new PhotoFeedAdapter(this.context, this.userItems, this);

		this.gridAdapter = new PhotoGridAdapter(this.context, this.userItems);
		this.gridAdapter.setTab(this.tab);

		// Registered here and unregistered in onDestroy(); a "GET_TOP" broadcast makes
		// ProfileFinishReceiver close getActivity().
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		this.context.registerReceiver(this.profileReceiver,
				filter);
	}

	/**
	 * Appends rather than replaces, so each loaded page extends the list. It notifies the adapter
	 * chosen by listViewButton's selected state, which onClick keeps in step with the attached
	 * adapter. A null entity is ignored.
	 */
	public void showUserItems(PhotoListEntity entity) {
		if (entity != null) {
			this.userItems.addAll(entity.photos);
			(this.listViewButton.isSelected() ? this.listAdapter : this.gridAdapter).notifyDataSetChanged();
		}
	}

	/**
	 * A null entity, for example when DataStore holds no cached user, leaves the views unchanged.
	 * For the own profile the fresh details also update the session user.
	 */
	public void showUserInfo(UserDetailEntity entity) {
		if (entity != null) {
			this.userInfo = entity;
			if (this.isSelf)
				UserSessionManager.getInstance().setUser(entity);

			this.usernameText.setText(entity.realname);
			this.locationText.setText(entity.location);
			this.descriptionText.setText(entity.about);
			this.followerText.setText(Integer.toString(entity.followerCount));
			this.followingText.setText(Integer.toString(entity.followingCount));
			if (!this.isSelf) {
				this.isFollowed = entity.followed;
				this.profileButton
						.setText(entity.followed ? R.string.unfollow
								: R.string.follow);
			}
			// The avatar is requested only when a gravatar value is present, so an empty value
			// keeps the current image.
			if (!TextUtils.isEmpty(entity.gravatar)) {
				ImageLoader.createRequest(
						ImageUrls.gravatarUrl(entity.gravatar)).into(
						this.avatarView);
			}
		}
	}

	/**
	 * On Wi-Fi both requests go straight to the network. Otherwise cached photos are shown at once
	 * if there are any, and an empty or missing cache falls back to loadMore. The cached user is
	 * shown, but loadUserInfo still runs in both branches, so the cached details are replaced once
	 * the reply arrives.
	 */
	@Override
	public void loadInitialData() {
		if (NetworkUtil.isWifiConnected(this.context)) {
			loadMore();
			loadUserInfo();
		} else {
			PhotoListEntity cachedPhotos = DataStore.getInstance(
					this.context).loadPhoto(this.userUuid);
			if ((cachedPhotos == null)
					|| (cachedPhotos.photos.size() == 0)) {
				loadMore();
			} else {
				// The loading state is hidden here because no request is pending for photos in
				// this branch.
				hideLoading();
				showUserItems(cachedPhotos);
			}

			showUserInfo(DataStore.getInstance(this.context).loadUser(
					this.userUuid));
			loadUserInfo();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("UserFragment", "call onResume!");
		this.listView.setSelectionFromTop(this.savedPosition, this.savedOffset);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("UserFragment", "call onPause!");
		// Stores the adapter position of the first visible row and, from child 0, how far that row
		// is scrolled; with no children the offset falls back to 0.
		this.savedPosition = this.listView.getFirstVisiblePosition();
		View view = this.listView.getChildAt(0);
		this.savedOffset = view != null ? view.getTop() : 0;
	}

	@Override
	public void onClick(View v) {
		// The back button always closes the activity. The grid and list buttons swap the adapter
		// and the selected states together, so showUserItems notifies the attached one.
		switch (v.getId()) {
		case R.id.button1:
			getActivity().finish();
			break;
		case R.id.view_grid_buttons:
			this.listView.setAdapter(this.gridAdapter);
			this.gridViewButton.setSelected(true);
			this.listViewButton.setSelected(false);
			break;
		case R.id.view_list_buttons:
			this.listView.setAdapter(this.listAdapter);
			this.listViewButton.setSelected(true);
			this.gridViewButton.setSelected(false);
			break;
		case R.id.button4:
			if (this.isSelf)
				openSettings();
			break;
		case R.id.followers_layout:
			// Types 2 and 3 are the values UserListFragment maps to its follower and following
			// lists.
			Navigator.openUserList(this.context, 2, this.userUuid);
			break;
		case R.id.following_layout:
			Navigator.openUserList(this.context, 3, this.userUuid);
			break;
		case R.id.profile_button:
			onProfileButtonClick();
			break;
		// button3 opens search only on the own profile; for other users a click does nothing.
		case R.id.button3:
			if (this.isSelf) {
				Navigator.openSearch(this.context);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate(Bundle).
		this.context.unregisterReceiver(this.profileReceiver);
		super.onDestroy();
	}
}
