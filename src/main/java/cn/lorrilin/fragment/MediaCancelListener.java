/*
 * Logs when MediaFragment's camera-or-gallery dialog is cancelled and takes no other action.
 */
package cn.lorrilin.fragment;

import android.content.DialogInterface;
import android.util.Log;

class MediaCancelListener implements DialogInterface.OnCancelListener {

	final MediaFragment fragment;

	MediaCancelListener(MediaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("MediaFragment", "on Cancel");
	}

}
