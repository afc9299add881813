/*
 * Runs the update check when message 2 arrives. PhotoSaSa sends it with a delay in onCreate and
 * removes it in onStop; any other message code is ignored.
 */
package cn.lorrilin;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final PhotoSaSa activity;
	MainHandler(PhotoSaSa activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 2:
			//check the new edition.
			activity.checkUpdate();
			break;
		}
	}
}
