/*
 * Runnable that animates the activity's progress bar linearly from its current progress to a
 * target. It replaces any animation already stored in the activity's fadeAnimator field, so only
 * one runs at a time.
 */
package com.zennetia.android.sdk.facesdk.activities;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

final class ProgressAnimationRunnable implements Runnable {
    final FaceCaptureActivity owner;
    final int startProgress;
    final boolean useCurrentProgress;
    final int targetSeconds;
    final int durationMs;

    ProgressAnimationRunnable(FaceCaptureActivity activity, int targetSeconds, int durationMs) {
        this.owner = activity;
        this.startProgress = 0;
        // Because this is always true here, run starts from the bar's current progress rather than
        // from startProgress.
        this.useCurrentProgress = true;
        this.targetSeconds = targetSeconds;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        // Progress values are seconds scaled by 1000
        this.owner.progressBar.setMax(this.owner.maxFrames * 1000);

        int start = this.startProgress;
        if (this.useCurrentProgress) {
            start = this.owner.progressBar.getProgress();
        }

        if (this.owner.fadeAnimator != null) {
            this.owner.fadeAnimator.cancel();
            this.owner.fadeAnimator = null;
        }

        final int targetSec = targetSeconds;
        // For example, with maxFrames 5 and targetSeconds 3, the bar's max is 5000 and it animates
        // to 3000 over durationMs.
        this.owner.fadeAnimator = ObjectAnimator.ofInt(
                this.owner.progressBar, "progress",
                new int[]{start, targetSec * 1000}
        );
        this.owner.fadeAnimator.setDuration(this.durationMs);
        this.owner.fadeAnimator.setInterpolator(new LinearInterpolator());
        this.owner.fadeAnimator.setRepeatMode(ObjectAnimator.RESTART);
        this.owner.fadeAnimator.start();
    }
}
