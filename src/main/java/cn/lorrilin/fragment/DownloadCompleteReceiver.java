package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
	final SettingFragment owner;

	DownloadCompleteReceiver(SettingFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1. It never equals the owner's initial -1000, so only an id that
		// has been set can match.
		long id = intent.getLongExtra("extra_download_id", -1L);
		// A matching download id is recognised but not acted upon
		if (this.owner.downloadId == id) {
		}
	}
}
