/*
 * Handles the source dialog choice. Index 0 makes a temporary file, stores it on the activity and
 * starts the camera as request 3; any other index starts the image chooser as request 4.
 */
package cn.lorrilin;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import cn.lorrilin.util.CameraUtil;

class SourcePickListener implements OnClickListener {
	final PhotoSaSa activity;

	SourcePickListener(PhotoSaSa activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;

		if (which == 0) {
			// Must be set before the camera starts, because onActivityResult reads it for request
			// 3.
			activity.photoFile = CameraUtil.createTempAvatarFile();
			intent = CameraUtil.createCameraIntent(activity.getContentResolver(), 
					activity.photoFile);

			activity.startActivityForResult(intent, 3);
		} else {
			intent = CameraUtil.createImageChooserIntent();
			activity.startActivityForResult(intent, 4);
		}

	}
}
