package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.ImageFilterFragment;

/**
 * Hosts ImageFilterFragment. CropImage starts it with the String extras "org-image-path" (the
 * cropped image to filter) and "image-path" (the path Back hands to the crop again).
 */
public class ImageFilterActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new ImageFilterFragment();
	}
}
