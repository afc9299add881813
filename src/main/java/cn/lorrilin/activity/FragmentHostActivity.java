package cn.lorrilin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.lorrilin.fragment.BaseFragment;

/**
 * Shows one fragment in android.R.id.content. Back goes through the fragment's goBack() when it is
 * a BaseFragment. Results are left to FragmentActivity, which hands them on to the fragments.
 */
public abstract class FragmentHostActivity extends FragmentActivity {
	Fragment fragment;

	/**
	 * Makes the fragment this screen shows; called once, on a fresh start.
	 */
	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager manager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragment = createFragment();
			manager.beginTransaction().add(android.R.id.content, fragment).commit();
		} else {
			// Restored by super.onCreate.
			fragment = manager.findFragmentById(android.R.id.content);
		}
	}

	@Override
	public void onBackPressed() {
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).goBack();
		} else {
			super.onBackPressed();
		}
	}
}
