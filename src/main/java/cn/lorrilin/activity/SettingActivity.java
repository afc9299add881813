/*
 * Shows one SettingFragment, which handles Back.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.SettingFragment;

/**
 * Hosts SettingFragment.
 */
public class SettingActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new SettingFragment();
	}

	/**
	 * Calls goBack() and never super; the cast needs SettingFragment hosted.
	 */
	@Override
	public void onBackPressed() {
		((SettingFragment) fragment).goBack();
	}
}
