/*
 * Each execute call builds a new ObjectAnimator that drives the view's scrollY property through
 * its setter, moving from the current offset to the target over 600 ms.
 */
package com.quadavan.utils;

import android.animation.ObjectAnimator;
import android.widget.ScrollView;

/**
 * Scrolls a ScrollView smoothly to a vertical position.
 */
public class ScrollAnimator {

    public enum ScrollPosition {
        TOP,
        BOTTOM
    }

    private static final long DURATION_MS = 600;

    private final ScrollView scrollView;
    private final ScrollPosition direction;

    public ScrollAnimator(ScrollView scrollView, ScrollPosition direction) {
        this.scrollView = scrollView;
        this.direction = direction;
    }

    /** Animates the scroll to y (TOP always scrolls to 0). */
    public void execute(int y) {
        // With TOP the argument is ignored. With BOTTOM the caller supplies the target offset
        // itself.
        int target = direction == ScrollPosition.TOP ? 0 : y;
        // The animation starts from getScrollY(). Earlier animators are not cancelled, so an
        // overlapping call runs alongside one still in progress.
        ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.getScrollY(), target).setDuration(DURATION_MS).start();
    }
}
