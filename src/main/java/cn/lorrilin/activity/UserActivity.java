package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.ProfileFragment;

/**
 * Hosts ProfileFragment, which reads the String extra "user_uuid".
 */
public class UserActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new ProfileFragment();
	}
}
