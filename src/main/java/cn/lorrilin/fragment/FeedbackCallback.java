/*
 * Logs the status code of a feedback submission and otherwise ignores success, failure and start;
 * FeedbackFragment closes without waiting for it.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.entity.Entity;

class FeedbackCallback implements cn.lorrilin.callback.ApiCallback {

	final FeedbackFragment fragment;

	FeedbackCallback(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Entity entity) {
		int code = entity.getCode();
		Log.d("FeedbackFragment", "code:" + code);
		if (code == 200) {

		} else {

		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onStart() {

	}
}
