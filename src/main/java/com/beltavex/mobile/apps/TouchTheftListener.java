/*
 * Stops the parent from intercepting touches for as long as a stroke lasts, and lets it intercept
 * again once the finger lifts.
 */
package com.beltavex.mobile.apps;

import android.view.MotionEvent;
import android.view.View;

/** Keeps a stroke on the signature pad from being taken by the scroll view around it. */
class TouchTheftListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        // Returning false leaves the event to the view's own touch handling, so drawing still
        // works.
        return false;
    }
}
