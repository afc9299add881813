/*
 * Passes each touch on a view to the fragment's gesture detector, whose return value decides
 * whether the view keeps receiving the touch.
 */
package cn.lorrilin.fragment;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final PhotoDetailFragment owner;

    TouchForwarder(PhotoDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return this.owner.gestureDetector.onTouchEvent(e);
    }
}
