/*
 * Meant to be fed by a GestureDetector, which calls onDown and later onFling. Flings that are more
 * vertical than horizontal go to the registered OnSwipeListener.
 */
package com.quadavan.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Reports vertical flings (swipes) with their velocity. */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public interface OnSwipeListener {
        void onSwipe(float velocity);
    }

    private OnSwipeListener listener;

    public void setListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the down event, so the detector keeps getting the gesture's later
        // events, which a fling needs.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listener != null && Math.abs(velocityY) > Math.abs(velocityX)) {
            // velocityY is in pixels per second: positive is downward, negative is upward.
            listener.onSwipe(velocityY);
            return true;
        }
        // A horizontal fling, one with equal speeds on both axes, or a fling with no listener set
        // is left unhandled.
        return false;
    }
}
