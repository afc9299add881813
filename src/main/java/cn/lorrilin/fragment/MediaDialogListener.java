/*
 * Starts the picture source chosen in MediaFragment's pick dialog, using request code 100 for the
 * camera and 200 for the gallery chooser.
 */
package cn.lorrilin.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import cn.lorrilin.util.CameraUtil;

class MediaDialogListener implements DialogInterface.OnClickListener {

	final MediaFragment fragment;

	MediaDialogListener(MediaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (which == 0) {
			// The temp file is stored in the fragment's imageFile before the camera starts, so
			// subclasses can read which file the camera intent was given.
			fragment.imageFile = CameraUtil.createTempAvatarFile();
			Intent intent = CameraUtil.createCameraIntent(
					fragment.getActivity().getContentResolver(), fragment.imageFile);
			fragment.startActivityForResult(intent, 100);

		} else {
			// Any index other than 0 opens the chooser.
			Intent chooserIntent = CameraUtil.createImageChooserIntent();
			fragment.startActivityForResult(chooserIntent,
					200);
		}

	}

}
