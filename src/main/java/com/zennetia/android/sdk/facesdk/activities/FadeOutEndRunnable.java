/*
 * Runs after the intro fade-out. It fades the activity's instruction layout to transparent over
 * 200 ms after a 150 ms delay, starts the countdown unless silent mode is set, and marks the
 * instructions as no longer showing.
 */
package com.zennetia.android.sdk.facesdk.activities;

import android.view.animation.AccelerateInterpolator;

final class FadeOutEndRunnable implements Runnable {
    final FadeOutClickListener listener;

    FadeOutEndRunnable(FadeOutClickListener fadeOutClickListener) {
        this.listener = fadeOutClickListener;
    }

    @Override
    public final void run() {
        this.listener.activity.instructionLayout
                .animate()
                .alpha(0.0f)
                .setDuration(200L)
                .setStartDelay(150L)
                .setInterpolator(new AccelerateInterpolator());

        if (!this.listener.activity.silentMode)
            this.listener.activity.startCountdown();

        this.listener.activity.instructionsShowing = false;

    }
}
