package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.UserSearchFragment;

/**
 * Hosts UserSearchFragment, which reads the String extra "key".
 */
public class SearchResultActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new UserSearchFragment();
	}
}
