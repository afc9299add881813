/*
 * Shows one LoginFragment; a restore reuses the saved fragment rather than a new one.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.LoginFragment;

/**
 * Hosts LoginFragment.
 */
public class LoginActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new LoginFragment();
	}
}
