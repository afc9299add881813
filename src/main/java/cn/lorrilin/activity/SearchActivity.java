/*
 * Shows one SearchFragment; a restore reuses the saved fragment instead of a new one.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.SearchFragment;

/**
 * Hosts SearchFragment.
 */
public class SearchActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new SearchFragment();
	}
}
