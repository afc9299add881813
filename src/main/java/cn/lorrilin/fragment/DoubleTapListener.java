/*
 * Turns a double tap on the photo into a like. It plays the heart animation on the fragment's
 * tapHeartView and sends a like request for the session's user and the shown photo, with a
 * LikeCallback for the result.
 */
package cn.lorrilin.fragment;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.lorrilin.R;
import cn.lorrilin.callback.ApiClient;
import cn.lorrilin.session.UserSessionManager;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoDetailFragment owner;

    DoubleTapListener(PhotoDetailFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        Animation animation = AnimationUtils.loadAnimation(this.owner.context, R.anim.tap_heart);
        this.owner.tapHeartView.startAnimation(animation);
        Log.d("PhotoDetailFragment", "Tapped at: (" + x + "," + y + ")");
        ApiClient.getInstance().likePhoto(UserSessionManager.getInstance().getUuid(), this.owner.entity.uuid, new LikeCallback(this));
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
