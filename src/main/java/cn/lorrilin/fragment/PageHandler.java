package cn.lorrilin.fragment;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
	final BaseFeedFragment owner;

	PageHandler(BaseFeedFragment basefeedfragment) {
		owner = basefeedfragment;
	}

	@Override
	public void handleMessage(Message message) {
		// Only what 0 is handled; other codes fall through to Handler's default, which does
		// nothing.
		switch (message.what) {
		case 0:
			owner.onDataLoaded();
			break;
		}
		super.handleMessage(message);
	}
}
