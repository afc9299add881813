/*
 * Calls loadInitialData on the owner, on this handler's thread, when message 0 arrives; any other
 * message code is ignored.
 */
package cn.lorrilin.fragment;

import android.os.Handler;
import android.os.Message;

class InitialLoadHandler extends Handler {
	final BaseFeedFragment owner;

	InitialLoadHandler(BaseFeedFragment fragment) {
		owner = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			owner.loadInitialData();
			break;
		}
		super.handleMessage(message);
	}
}
