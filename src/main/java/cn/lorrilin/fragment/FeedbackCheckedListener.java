/*
 * Passes each change in the feedback type radio group to FeedbackFragment.onTypeChecked as the
 * checked view ID.
 */
package cn.lorrilin.fragment;

import android.widget.RadioGroup;

class FeedbackCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final FeedbackFragment fragment;

	FeedbackCheckedListener(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		fragment.onTypeChecked(checkedId);
	}

}
