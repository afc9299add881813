package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.PhotoDetailFragment;

/**
 * Hosts PhotoDetailFragment, which reads the extras "entity" and "holder-image".
 */
public class PhotoDetailActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new PhotoDetailFragment();
	}
}
