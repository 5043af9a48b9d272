/*
 * Click handler that animates the intro screen away. On a click, ten views each fade to zero alpha
 * while sliding vertically, and all of their animations start at the same moment. Only the
 * footer's animation carries an end action, a FadeOutEndRunnable, which hides the instruction
 * layout and may start the countdown. The listener keeps the views and the shared interpolator it
 * was built with, and the end runnable reads the activity back through its activity field.
 */
package com.zennetia.android.sdk.facesdk.activities;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class FadeOutClickListener implements View.OnClickListener {


    /**
     * Exposed to FadeOutEndRunnable, which reaches the activity's instruction layout and flags
     * through it.
     */
    final FaceCaptureActivity activity;

    final TextView titleView;
    final Button primaryButton;
    final Button secondaryButton;
    final Button tertiaryButton;
    final TextView subtitleView;
    final TextView hintView;
    final ImageButton closeButton;
    /**
     * One interpolator instance is shared by every animation started in onClick.
     */
    final AnticipateOvershootInterpolator interpolator;

    final ImageView logoView;
    final TextView footnoteView;
    final TextView footerView;
    /**
     * Arguments map in order onto the fields, but liveness becomes subtitleView and instructions
     * becomes hintView, and footnote comes before footer in the argument list.
     */
    FadeOutClickListener(FaceCaptureActivity activity, ImageView image, AnticipateOvershootInterpolator intp, TextView title, Button buttonPrimary, Button buttonSecondary, Button buttonTertiary, TextView liveness, TextView instructions, ImageButton button, TextView footnote, TextView footer) {
        this.activity = activity;


        this.logoView = image;
        this.interpolator = intp;
        this.titleView = title;
        this.primaryButton = buttonPrimary;
        this.secondaryButton = buttonSecondary;
        this.tertiaryButton = buttonTertiary;
        this.subtitleView = liveness;
        this.hintView = instructions;
        this.closeButton = button;
        this.footerView = footer;
        this.footnoteView = footnote;
    }

    /**
     * Offsets go through translationYBy, which adds to the current translation, so a second click
     * shifts the views a further step. Negative dp values move the logo and title up, and the
     * other views move down.
     */
    @Override
    public final void onClick(View view) {
        // Slide and fade out every intro view; the last animation runs the end action
        logoView.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, -200.0f))
                .setDuration(400L)
                .setInterpolator(interpolator);
        titleView.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, -200.0f))
                .setDuration(550L)
                .setInterpolator(interpolator);
        primaryButton.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 100.0f))
                .setDuration(550L)
                .setInterpolator(interpolator);
        secondaryButton.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 150.0f))
                .setDuration(500L)
                .setInterpolator(interpolator);
        tertiaryButton.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 200.0f))
                .setDuration(450L)
                .setInterpolator(interpolator);
        subtitleView.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 100.0f))
                .setDuration(550L)
                .setInterpolator(interpolator);
        hintView.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 150.0f))
                .setDuration(500L)
                .setInterpolator(interpolator);
        closeButton.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 50.0f))
                .setDuration(500L)
                .setInterpolator(interpolator);
        footnoteView.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 50.0f))
                .setDuration(500L)
                .setInterpolator(interpolator);
        // The end action is attached here, so it fires when this 450 ms animation ends, while the
        // 550 ms title, primary button and subtitle animations are still finishing.
        footerView.animate()
                .alpha(0.0f)
                .translationYBy(FaceCaptureActivity.convertDpToPx(activity, 200.0f))
                .setDuration(450L)
                .setInterpolator(interpolator)
                .withEndAction(new FadeOutEndRunnable(this));
    }
}
