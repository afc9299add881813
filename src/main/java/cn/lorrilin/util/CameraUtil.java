/*
 * Builds intents to pick an image, to shoot a photo into a given file, and to open CropImage on a
 * file path. It also copies a picked image's content into a timestamped file in external storage.
 * The camera and copy helpers return null on failure rather than throwing.
 */
package cn.lorrilin.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrilin.module.crop.CropImage;
import cn.lorrilin.module.crop.CropUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraUtil {
	public static Intent createImageChooserIntent(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooserIntent = Intent.createChooser(intent,
				"Complete action using");
		return chooserIntent;
	}
	
	/**
	 * Creates the file, registers it in the media store, and only then returns a capture intent
	 * that points the camera at it. Either failure returns null.
	 */
	public static Intent createCameraIntent(ContentResolver resolver,File file) {
		String filePath;
		long dateTaken;
		String fileName;
		String imageFileName;
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
			// Mode 0666 gives read and write access to all users, so the capturing app can write
			// into a file this app created.
			Runtime.getRuntime().exec("chmod 0666 " + file.getPath());
		} catch (IOException ex) {
			Log.d("CameraUtil", "Error while trying to create photo file", ex);
			return null;
		}
		filePath = file.getPath();
		fileName = file.getName();
		// Drops the last four characters as the extension, for example "tmp_avatar_42.jpg" becomes
		// "tmp_avatar_42"; it assumes a four-character suffix like ".jpg".
		imageFileName = TextUtils.substring(fileName, 0, fileName.length() - 4);
		dateTaken = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, imageFileName);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DATA, filePath);
		try {
			// The Uri returned by insert is not kept; the intent below uses the file Uri instead.
			resolver.insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception ex) {
			Log.d("CameraUtil", "Unable to insert media into media store");
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}
	
	public static Intent createCropIntent(Context context,File file){
		// Same as the publish variant with gopublish false.
		return createCropIntentWithPublish(context,file,false);
	}
	
	public static Intent createCropIntentWithPublish(Context context,File file,boolean gopublish){
		Intent intent = new Intent();
		intent.setClass(context, CropImage.class);
		intent.putExtra("image-path", file.getPath());
		intent.putExtra("gopublish", gopublish);
		intent.putExtra("scale", true);
		// Equal aspect values ask CropImage for a square crop.
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		return intent;
	}
	
	/**
	 * Copies the data Uri of an image-picker result into a new temp file. Any failure, including a
	 * null Uri stream, is logged and gives null. The explicit closes run on success, and
	 * closeQuietly in finally covers streams left open by an exception.
	 */
	public static File saveUriToTempFile(ContentResolver resolver,Intent imageIntent) {
		File file = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			 file = createTempAvatarFile();
			input = resolver.openInputStream(imageIntent.getData());
			output = new FileOutputStream(file);
			Utils.copyStream(input, output);
			output.close();
			input.close();
		} catch (Exception ex) {
			Log.e("CameraUtil", "Error while creating temp file", ex);
			file = null;
		} finally {
			CropUtils.closeQuietly(input);
			CropUtils.closeQuietly(output);
		}
		return file;
	}
	
	public static File createTempAvatarFile(){
		// Named "tmp_avatar_<millis>.jpg", so two calls in the same millisecond get the same file.
		return new File(Environment.getExternalStorageDirectory(), "tmp_avatar_"+ String.valueOf(System.currentTimeMillis()) + ".jpg"); 
	}
}
