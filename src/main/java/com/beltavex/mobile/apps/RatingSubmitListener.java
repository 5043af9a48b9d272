/*
 * Handles the rating dialog's submit button and holds every view and value the follow-up listeners
 * need. A zero rating only shows a message. A rating of three or more, while the store flag is not
 * yet saved, swaps the dialog to the store prompt and wires its now, later and skip buttons to
 * three listeners that read back through this object. Any other rating is submitted at once, then
 * the dialog is dismissed and the activity returns home.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;

class RatingSubmitListener implements View.OnClickListener {

    /**
     * These fields are read directly by PlayStoreClickListener, SubmitRatingListener and
     * SkipRatingListener, so renaming or removing one breaks those listeners.
     */
    final SignatureActivity activity;
    final RatingBar ratingBar;
    final LinearLayout rootLayout;
    final LinearLayout playLayout;
    final TextView titleView;
    final RatingBar ratingBar2;
    final TextView questionView;
    final TextView nowButton;
    final LinearLayout finishLayout;
    final TextView laterButton;
    final EditText commentEdit;
    final String mobileNumber;
    final int ratingId;
    final String source;
    /**
     * Dismissed by whichever listener submits the rating, because showRatingDialog builds the
     * dialog as non-cancelable.
     */
    final AlertDialog dialog;
    final TextView skipButton;

    RatingSubmitListener(
            SignatureActivity signatureActivity,
            RatingBar ratingBar,
            LinearLayout rootLayout,
            LinearLayout playLayout,
            TextView titleView,
            RatingBar ratingBar2,
            TextView questionView,
            TextView nowButton,
            LinearLayout finishLayout,
            TextView laterButton,
            EditText commentEdit,
            String mobileNumber,
            int ratingId,
            String source,
            AlertDialog alert,
            TextView skipButton
    ) {
        this.activity = signatureActivity;
        this.ratingBar = ratingBar;
        this.rootLayout = rootLayout;
        this.playLayout = playLayout;
        this.titleView = titleView;
        this.ratingBar2 = ratingBar2;
        this.questionView = questionView;
        this.nowButton = nowButton;
        this.finishLayout = finishLayout;
        this.laterButton = laterButton;
        this.commentEdit = commentEdit;
        this.mobileNumber = mobileNumber;
        this.ratingId = ratingId;
        this.source = source;
        this.dialog = alert;
        this.skipButton = skipButton;
    }

    @Override
    public void onClick(View view) {
        ScreenTracker.trackEvent("SubmitButton", "SubmitRating", "SubmitExperienceRating");
        // getRating returns a float, so 4.0 goes to the store check, 2.5 is submitted directly,
        // and 0 means no star was chosen.
        if (ratingBar.getRating() != 0) {
            // good ratings are asked for a store review, unless already done
            if ((ratingBar.getRating() >= 3) && !PreferenceHelper.hasValue("check_playstore", "playstore")) {
                rootLayout.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                titleView.setText(R.string.enjoying_app);
                // Copies the chosen stars to the second bar so the store prompt shows the same
                // rating.
                ratingBar2.setRating(ratingBar.getRating());
                questionView.setText("Hi, would you like to rate us on Playstore ?");
                // The follow-up listeners get this object rather than copied values, so they
                // submit the rating and comment as they stand when their button is pressed.
                nowButton.setOnClickListener(new PlayStoreClickListener(this));
                laterButton.setOnClickListener(new SubmitRatingListener(this));
                skipButton.setOnClickListener(new SkipRatingListener(RatingSubmitListener.this));
            } else {
                activity.submitRating(ratingBar.getRating(),
                        commentEdit.getText().toString().trim(),
                        mobileNumber,
                        ratingId,
                        source
                );
                dialog.dismiss();
                activity.returnToHome();
            }
        } else {
            activity.alertHelper.showMessage(activity.contentFrame, "Please provide rating.");
        }
    }
}
