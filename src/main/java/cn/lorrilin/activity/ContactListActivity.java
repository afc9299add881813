/*
 * Shows one ContactListFragment; a restore reuses the saved fragment rather than creating another.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.ContactListFragment;

/**
 * Hosts ContactListFragment.
 */
public class ContactListActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new ContactListFragment();
	}
}
