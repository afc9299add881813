/*
 * Receives the result of the like request sent on a double tap. Success only logs the result, and
 * failure and start do nothing.
 */
package cn.lorrilin.fragment;

import android.util.Log;

import cn.lorrilin.callback.ApiCallback;
import cn.lorrilin.entity.Entity;

class LikeCallback implements ApiCallback {
    final DoubleTapListener listener;

    LikeCallback(DoubleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Entity result) {
        Log.d("PhotoDetailFragment", result.toString());
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }
}
