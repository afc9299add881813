/*
 * Shows one DiscoveryFragment; a restore reuses the saved fragment rather than creating another.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.DiscoveryFragment;

/**
 * Hosts DiscoveryFragment.
 */
public class PhotoListActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new DiscoveryFragment();
	}
}
