package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.UserListFragment;

/**
 * Hosts UserListFragment, which reads the extras "uuid" and "type".
 */
public class UserListActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new UserListFragment();
	}

	@Override
	public void onBackPressed() {
		((UserListFragment) fragment).goBack();
	}
}
