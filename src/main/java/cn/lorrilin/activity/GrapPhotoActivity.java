package cn.lorrilin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.lorrilin.R;
import cn.lorrilin.util.CameraUtil;
import cn.lorrilin.widget.AlertDialogBuilder;

import java.io.File;

/**
 * Asks for a photo source (camera or gallery) and hands the photo to the crop screen on its way to
 * publishing. Closes when the dialog is cancelled, a pick is cancelled, or on "CLEAR_PHOTO_JOB" /
 * "GET_TOP".
 */
public class GrapPhotoActivity extends Activity {
	File photoFile;

	BroadcastReceiver receiver = new GrapPhotoReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("CLEAR_PHOTO_JOB");
		filter.addAction("GET_TOP");
		registerReceiver(receiver, filter);

		String[] items = new String[] {
				getString(R.string.from_camera),
				getString(R.string.from_gallary)
		};

		new AlertDialogBuilder(this)
		.setItems(items, new GrapPhotoClickListener(this))
		.setOnCancelListener(new GrapPhotoCancelListener(this))
		.create().show();
	}

	/**
	 * Takes a camera photo into a new temp file (request 3).
	 */
	void openCamera() {
		photoFile = CameraUtil.createTempAvatarFile();
		Intent intent = CameraUtil.createCameraIntent(getContentResolver(), photoFile);
		if (intent == null) {
			finish();
			return;
		}
		startActivityForResult(intent, 3);
	}

	/**
	 * Opens the image chooser (request 4).
	 */
	void openGallery() {
		startActivityForResult(CameraUtil.createImageChooserIntent(), 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}

		// A gallery pick is copied to a temp file first, as PhotoSaSa does.
		File file = requestCode == 3 ? photoFile
				: CameraUtil.saveUriToTempFile(getContentResolver(), data);
		if (file == null) {
			finish();
			return;
		}
		startActivity(CameraUtil.createCropIntentWithPublish(this, file, true));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
