/*
 * Handles a friend-list reply: it stores next_cursor on the owner, ends paging when that cursor is
 * 0, and hands the parsed users to appendFriends. A request error and a JSON error both send
 * handler message 2.
 */
package cn.lorrilin.fragment;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrilin.entity.UserListEntity;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboFriendsCallback implements RequestListener {
	final WeiboFriendFragment owner;
	
	WeiboFriendsCallback(WeiboFriendFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onError(WeiboException error) {
		owner.friendsHandler.sendEmptyMessage(2);
		Log.d("WeiboUserFragment", "onError:" + error.toString());
	}

	@Override
	public void onComplete(String response) {
		try {
			// Empty replies change nothing here; a JSON error is logged and reported like a failed
			// request.
			if (!TextUtils.isEmpty(response)) 
			{			
				JSONObject json = new JSONObject(response);

				// optInt returns 0 when next_cursor is absent, so a missing cursor also ends
				// paging.
				owner.cursor = json.optInt("next_cursor");
				Log.d("WeiboUserFragment", "next Cursor:" + owner.cursor);
				// A zero cursor means the last page was reached
				if (owner.cursor == 0) {
					owner.hasMore = false;
				}
				
				UserListEntity userListEntity = new UserListEntity(json);
				owner.appendFriends(userListEntity);
				// This is queued after the users message sent by appendFriends, so the list is
				// updated before loading is hidden.
				owner.friendsHandler.sendEmptyMessage(1);
				
				
				
			} 

		} catch (JSONException e) {
			Log.d("WeiboUserFragment", "json exception");
			owner.friendsHandler.sendEmptyMessage(2);
		}
	}

}
