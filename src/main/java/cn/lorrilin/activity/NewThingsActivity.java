/*
 * Shows one NewThingsFragment; a restore reuses the saved fragment rather than creating another.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.NewThingsFragment;

/**
 * Hosts NewThingsFragment.
 */
public class NewThingsActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new NewThingsFragment();
	}
}
