/*
 * Wraps a call to the activity's startCountdown in a Runnable so the countdown can be scheduled
 * and started later.
 */
package com.zennetia.android.sdk.facesdk.activities;

public final class DelayedCaptureRunnable implements Runnable {
    final FaceCaptureActivity activity;

    public DelayedCaptureRunnable(FaceCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startCountdown();
    }
}
