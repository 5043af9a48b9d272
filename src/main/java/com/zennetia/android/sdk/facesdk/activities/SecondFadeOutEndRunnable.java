/*
 * End action of the second fade-out. It fades the instruction layout away with acceleration over
 * 200 ms after a 150 ms delay. Then, if silent mode is off, it starts the countdown, and finally
 * it clears instructionsShowing.
 */
package com.zennetia.android.sdk.facesdk.activities;

import android.view.animation.AccelerateInterpolator;

final class SecondFadeOutEndRunnable implements Runnable {
    final SecondFadeOutClickListener listener;

    SecondFadeOutEndRunnable(SecondFadeOutClickListener secondFadeOutClickListener) {
        this.listener = secondFadeOutClickListener;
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
