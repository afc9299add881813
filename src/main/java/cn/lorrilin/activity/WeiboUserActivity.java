/*
 * Shows one WeiboFriendFragment; a restore reuses the saved fragment rather than creating another.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.WeiboFriendFragment;

/**
 * Hosts WeiboFriendFragment.
 */
public class WeiboUserActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new WeiboFriendFragment();
	}
}
