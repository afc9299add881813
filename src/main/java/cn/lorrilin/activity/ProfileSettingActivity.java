/*
 * Shows one ProfileSettingFragment; a restore reuses the saved fragment rather than creating
 * another one.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.ProfileSettingFragment;

/**
 * Hosts ProfileSettingFragment.
 */
public class ProfileSettingActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new ProfileSettingFragment();
	}
}
