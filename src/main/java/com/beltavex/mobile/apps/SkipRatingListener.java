/*
 * Handles the skip button wired when the store prompt appears. It submits the stars and trimmed
 * comment held by RatingSubmitListener, then dismisses the dialog and returns home.
 */
package com.beltavex.mobile.apps;

import android.view.View;

class SkipRatingListener implements View.OnClickListener {

    final RatingSubmitListener ratingListener;

    SkipRatingListener(RatingSubmitListener listener) {
        ratingListener = listener;
    }

    @Override
    public void onClick(View view) {
        ratingListener.activity.submitRating(ratingListener.ratingBar.getRating(),
                ratingListener.commentEdit.getText().toString().trim(),
                ratingListener.mobileNumber,
                ratingListener.ratingId,
                ratingListener.source
        );
        ratingListener.dialog.dismiss();
        ratingListener.activity.returnToHome();
    }
}
