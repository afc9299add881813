/*
 * Runs the friend-list updates on the thread its looper belongs to, which for friendsHandler is
 * the thread that built the fragment. For code 0, message.obj must be a List of users.
 */
package cn.lorrilin.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class WeiboFriendHandler extends Handler {
	final WeiboFriendFragment owner;

	WeiboFriendHandler(WeiboFriendFragment fragment) {
		owner = fragment;
	}

	// 0: users to add, 1: load finished, 2: load error
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			owner.items.addAll((List) message.obj);
			owner.adapter.notifyDataSetChanged();
			break;
		case 1:
			owner.hideLoading();
			break;
		case 2:
			owner.loadFailed = true;
			owner.updateLoadMoreButton();
			break;
		}
	}
}
