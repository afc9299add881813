/*
 * Shows one FeedbackFragment, which handles Back.
 */
package cn.lorrilin.activity;

import android.support.v4.app.Fragment;

import cn.lorrilin.fragment.FeedbackFragment;

/**
 * Hosts FeedbackFragment.
 */
public class FeedbackActivity extends FragmentHostActivity {
	@Override
	protected Fragment createFragment() {
		return new FeedbackFragment();
	}

	/**
	 * Calls goBack() and never super; the cast needs FeedbackFragment hosted.
	 */
	@Override
	public void onBackPressed() {
		((FeedbackFragment) fragment).goBack();
	}
}
