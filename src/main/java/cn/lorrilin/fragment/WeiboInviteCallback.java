/*
 * Receives the reply to an invite post. A request error sends handler message 2, the same code a
 * failed friend-list load uses, so it marks the load as failed. A reply, even one that fails to
 * parse, changes no state.
 */
package cn.lorrilin.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboInviteCallback implements RequestListener {
	final WeiboFriendFragment owner;
	
	WeiboInviteCallback(WeiboFriendFragment fragment) {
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
			if (!TextUtils.isEmpty(response)) 
			{			
				JSONObject json = new JSONObject(response);

				json.optString("created_at");
			} 

		} catch (JSONException e) {
			Log.d("WeiboUserFragment", "json exception");
		}
	}

}
