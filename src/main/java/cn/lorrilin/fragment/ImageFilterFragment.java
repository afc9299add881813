/*
 * Previews an image under a GPU filter and hands the result to PhotoPublishActivity. onCreate
 * reads the image paths from the activity intent and registers a receiver. onCreateView loads the
 * original image into the GPUImageView and fills the FilterPicker, whose ImageFilterListener
 * routes choices to applyFilter. On next, savePhoto writes a timestamp-named JPEG into
 * StoragePaths.pendingDir, by copying the file or by rendering the filtered view, and startPublish
 * opens the publishing screen with that path.
 */
package cn.lorrilin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.lorrilin.R;
import cn.lorrilin.activity.PhotoPublishActivity;
import cn.lorrilin.util.FilterFactory;
import cn.lorrilin.util.Navigator;
import cn.lorrilin.util.StoragePaths;
import cn.lorrilin.util.Utils;
import cn.lorrilin.widget.FilterPicker;

import com.gpuimage.GPUImageFilter;
import com.gpuimage.GPUImageView;

import java.io.File;

public class ImageFilterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Package-visible so ImageFilterListener can call requestRender on it.
	 */
	GPUImageView imageView;

	private Context context;

	/**
	 * From the "org-image-path" extra; this is the file that is shown, filtered and copied.
	 */
	private String originalImagePath;

	/**
	 * From the "image-path" extra; read only by goBack.
	 */
	private String imagePath;

	private GPUImageFilter currentFilter;

	private FilterPicker filterPicker;

	private ImageButton nextButton;

	private ImageButton backButton;

	private TextView titleView;

	BroadcastReceiver receiver = new ImageFilterReceiver(this);

	private void savePhoto() {
		File file = new File(originalImagePath);

		String path = StoragePaths.pendingDir;
		// The name is the current time in milliseconds, e.g. 12345.jpg, and both branches below
		// use the same name.
		String fileName = "" + System.currentTimeMillis() + ".jpg";
		Log.d("ImageFilterFragment", "path:" + path);

		// Without a real filter the original file is copied instead of rendered; publishing starts
		// only when the copy was written.
		if (currentFilter == null || currentFilter.getName().equals("GPUImageFilter")) {

			File destFile = new File(path, fileName);
			if (!Utils.copyFile(file, destFile)) {
				return;
			}
			String filterPath = destFile.getPath();
			Log.d("ImageFilterFragment", "path 1:" + path);
			startPublish(filterPath);
		} else {
			// Publishing starts from ImageSaveCallback once the picture is saved; it is given the
			// same directory and name so it can rebuild the path.
			imageView.saveToPictures(path, fileName, new ImageSaveCallback(this, path, fileName));
		}

	}

	/**
	 * Swaps the filter only when none is set yet or the new one is non-null and of another class.
	 * A second instance of the current filter's class is ignored; while no filter is set, even
	 * null is accepted.
	 */
	void applyFilter(GPUImageFilter filter) {
		if (currentFilter == null
				|| (filter != null && !currentFilter.getClass().equals(
						filter.getClass()))) {
			currentFilter = filter;
			imageView.setFilter(currentFilter);
		}
	}

	/**
	 * Passes the file path as the "path" extra.
	 */
	void startPublish(String path) {
		Intent intent = new Intent();
		intent.setClass(context, PhotoPublishActivity.class);
		intent.putExtra("path", path);
		startActivity(intent);
	}

	@Override
	public void goBack() {
		// Going back reopens cropping with the source path, not the cropped one.
		Navigator.openCropImage(context, imagePath);
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_filter, null);

		imageView = (GPUImageView) view
				.findViewById(R.id.fragment_filter_imageview);
		// Without the "org-image-path" extra the view starts with no image.
		if (originalImagePath != null) {
			Log.d("ImageFilterFragment", "set image");
			Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
			imageView.setImage(bitmap);
		}

		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.beautiful);

		nextButton = (ImageButton) view.findViewById(R.id.button4);
		nextButton.setImageResource(R.drawable.action_bar_glyph_next);
		nextButton.setOnClickListener(this);

		backButton = (ImageButton) view.findViewById(R.id.button1);
		backButton.setImageResource(R.drawable.action_bar_glyph_back);
		backButton.setOnClickListener(this);

		filterPicker = (FilterPicker) view
				.findViewById(R.id.fragment_filter_picker);
		filterPicker.setFilters(FilterFactory.buildFilterList());
		filterPicker
				.setGpuImageFilterChosenListener(new ImageFilterListener(this));

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// onCreate runs before onCreateView, so originalImagePath is already set when the view
		// loads the bitmap.
		originalImagePath = getActivity().getIntent().getStringExtra("org-image-path");
		imagePath = getActivity().getIntent().getStringExtra("image-path");
		Log.d("ImageFilterFragment", "got image;" + originalImagePath);
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_TOP");
		// Both actions are unregistered together in onDestroy().
		filter.addAction("CLEAR_PHOTO_JOB");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {

		// button1 goes back, and button4 saves and then publishes.
		switch (view.getId()) {
		case R.id.button1:
			goBack();
			break;
		case R.id.button4:

			savePhoto();

			break;
		}
	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}

}
