package com.gpuimage;

import android.net.Uri;

/**
 * Stand-in for GPUImageView.OnPictureSavedListener (obfuscated name f).
 */
public interface f {
	/** onPictureSaved: called on the main thread once the picture is written. */
	void a(Uri uri);
}
