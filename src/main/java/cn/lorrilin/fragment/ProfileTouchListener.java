package cn.lorrilin.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ProfileTouchListener implements View.OnTouchListener {
	final ProfileFragment owner;

	ProfileTouchListener(ProfileFragment paramProfileFragment) {
		this.owner = paramProfileFragment;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		Log.d("UserFragment", "on touch");
		// Returning false leaves the touch unconsumed, so the view still handles it; this listener
		// only logs.
		return false;
	}
}
