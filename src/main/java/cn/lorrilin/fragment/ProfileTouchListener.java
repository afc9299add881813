/*
 * Logs each touch and returns false, so the event is never consumed and the touched view still
 * handles it.
 */
package cn.lorrilin.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ProfileTouchListener implements View.OnTouchListener {
	final ProfileFragment owner;

	ProfileTouchListener(ProfileFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("UserFragment", "on touch");
		return false;
	}
}
