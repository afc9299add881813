package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.PhotoPublishFragment;

/**
 * Hosts PhotoPublishFragment, which reads the String extra "path".
 */
public class PhotoPublishActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new PhotoPublishFragment();
	}
}
