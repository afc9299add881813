/*
 * Lists the Weibo friends of the uid stored in SharedPrefs, fetched 100 at a time, and can post an
 * invite status that mentions one of them. loadMore reads the saved access token and sends a GET
 * with the current cursor. WeiboFriendsCallback parses the reply, stores next_cursor and passes
 * the users on through appendFriends. friendsHandler then adds them to items, hides the loading
 * view, or marks the load as failed. onCreate builds items and the adapter before onCreateView
 * hands the adapter to the list.
 */
package cn.lorrilin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.adapter.WeiboUserListAdapter;
import cn.lorrilin.cache.SharedPrefs;
import cn.lorrilin.entity.UserListEntity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.util.AccessTokenKeeper;

public class WeiboFriendFragment extends BaseFeedFragment {

	private PullToRefreshListView pullToRefresh;
	private TextView titleView;
	private ImageButton backButton;
	private ListView listView;
	/**
	 * The backing list of adapter; in this code only friendsHandler adds to it.
	 */
	List items;

	WeiboUserListAdapter adapter;
	/**
	 * Weibo paging cursor: 0 asks for the first page, and WeiboFriendsCallback replaces it with
	 * next_cursor after each reply.
	 */
	int cursor = 0;
	/**
	 * Field initializers run during construction, so this handler is bound to the looper of the
	 * thread that creates the fragment.
	 */
	Handler friendsHandler = new WeiboFriendHandler(this);
		

	@Override
	public void loadMore() {
		
		Log.d("WeiboUserFragment", "load more");
		
		// The loading view is hidden again only by handler message 1, which is sent after a reply
		// is parsed.
		showLoading();
		
		Oauth2AccessToken session = AccessTokenKeeper.readAccessToken(context);
		
		Log.d("WeiboUserFragment", "token" + (TextUtils.isEmpty(session.getToken()) ? "" : "****"));
		
		// An empty token is only logged, and the request is still sent with it.
		if (TextUtils.isEmpty(session.getToken())) {
			Log.d("WeiboUserFragment", "empty token !!!!!!!!!!");
		}


		WeiboParameters params = new WeiboParameters();
		params.add("uid", SharedPrefs.getWeiboUid(context));
		params.add("source", "YOUR_WEIBO_APP_KEY");
		// Together with count, this asks for up to 100 friends starting at the stored cursor.
		params.add("cursor", cursor);
		params.add("count", 100);
		params.add("access_token", session.getToken());
		
		AsyncWeiboRunner.request("https://api.weibo.com/2/friendships/friends.json", params, "GET", new WeiboFriendsCallback(this));
		

	}

	@Override
	public void goBack() {
	    Log.d("back", "call onBackPressed");
	    getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_userlist_page,
				null);
		titleView = (TextView) view.findViewById(R.id.title);
		backButton = (ImageButton) view.findViewById(R.id.button1);
		backButton.setImageResource(R.drawable.action_bar_glyph_back);
		backButton.setOnClickListener(this);
		
		titleView.setText(R.string.weibo_friend);
		
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.list);
		// Pull gestures are turned off, so later pages come through the last-item listener rather
		// than a pull.
		pullToRefresh.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		pullToRefresh.setOnLastItemVisibleListener(this);

		listView = pullToRefresh.getRefreshableView();
		
		listView.addFooterView(loadMoreView);
		listView.setAdapter(adapter);
		
		postInitialLoad();
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		items = new ArrayList();
		adapter = new WeiboUserListAdapter(items,
				context, this);
		
		
		// Set here so that paging is offered until a reply carries next_cursor 0.
		hasMore = true;		
	}

	public void appendFriends(UserListEntity friendListEntity) {
		
		if (friendListEntity != null) {
			// The users are added and notified through friendsHandler, on the thread that created the
			// handler, since the list reads them there. A null entity is ignored.
			friendsHandler.obtainMessage(0, friendListEntity.users).sendToTarget();
		}

	}


	public void inviteFriend(String id, String screenName) {
		Log.d("WeiboUserFragment", "invite:" + id + screenName);
		
		Oauth2AccessToken session = AccessTokenKeeper.readAccessToken(context);
		
		Log.d("WeiboUserFragment", "token" + (TextUtils.isEmpty(session.getToken()) ? "" : "****"));
		
		if (TextUtils.isEmpty(session.getToken())) {
			Log.d("WeiboUserFragment", "empty token !!!!!!!!!!");
		}


		WeiboParameters params = new WeiboParameters();
		params.add("uid", SharedPrefs.getWeiboUid(context));
		params.add("access_token", session.getToken());
		// Posts a status mentioning the friend, together with the invite text
		params.add("status", "@" + screenName + "," + getResources().getString(R.string.weibo_invite_word));
		
		// A screenName of x gives a status of "@x," followed by the invite string;
		// WeiboInviteCallback receives the reply.
		AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/update.json", params, "POST", new WeiboInviteCallback(this));
		
		
	}


	@Override
	public void loadInitialData() {
		// Each loadInitialData call requests the next batch, starting from the current cursor.
		loadMore();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button1:
				goBack();
				break;
			default:
				break;
		}
	}
}
