/*
 * Shows one RegisterFragment; a restore reuses the saved fragment rather than creating another.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.RegisterFragment;

/**
 * Hosts RegisterFragment.
 */
public class RegisterActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new RegisterFragment();
	}
}
