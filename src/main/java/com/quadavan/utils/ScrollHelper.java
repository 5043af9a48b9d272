package com.quadavan.utils;

import android.widget.ScrollView;

/**
 * Posts a scroll onto a view after a delay; the direction is checked on the UI thread when the
 * delayed task runs.
 */
public class ScrollHelper {

    /**
     *
     * @param scrollView View object that needs to be scrolled down to the bottom of the view
     * @param direction Desired direction that the view should scroll to when execute
     * @param scrollMsDelay Desired interval of delay in milliseconds in the execution
     */
    public static void scrollAfterDelay(final ScrollView scrollView, final ScrollAnimator.ScrollPosition direction, int scrollMsDelay) {
        if (scrollView == null){
            BKUtilLogger.showErrorLog("bk_test", "scrollView should not be null");
            return;
        } else if (direction == null) {
            BKUtilLogger.showErrorLog("bk_test", "direction should not be null");
            return;
        }

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only BOTTOM triggers a scroll; any other direction makes the posted task do
                // nothing.
                if (direction == ScrollAnimator.ScrollPosition.BOTTOM) {
                    // Target is the view's bottom edge plus its own height, so it overshoots the
                    // content end rather than matching it exactly.
                    int scrollDoneTo = scrollView.getBottom() + scrollView.getHeight();
                    // start scroll down animation
                    ScrollAnimator scrollAnimator = new ScrollAnimator(scrollView, direction);
                    scrollAnimator.execute(scrollDoneTo);
                }
            }
        }, scrollMsDelay);
    }

}
