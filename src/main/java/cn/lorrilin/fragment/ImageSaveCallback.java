package cn.lorrilin.fragment;

import android.net.Uri;
import android.util.Log;

import com.gpuimage.GPUImageView;

import java.io.File;

/**
 * Ignores the Uri it receives and rebuilds the path from the directory and name given at
 * construction. Those must match what was passed to imageView.saveToPictures.
 */
class ImageSaveCallback implements GPUImageView.OnPictureSavedListener {

	final ImageFilterFragment fragment;

	final String directory;
	final String fileName;

	ImageSaveCallback(ImageFilterFragment fragment, String directory,
			String fileName) {
		this.fragment = fragment;
		this.directory = directory;
		this.fileName = fileName;
	}

	@Override
	public void onPictureSaved(Uri uri) {

		File imageFile = new File(directory, fileName);
		String path = imageFile.getPath();
		Log.d("ImageFilterFragment", path);

		fragment.startPublish(path);
	}

}
