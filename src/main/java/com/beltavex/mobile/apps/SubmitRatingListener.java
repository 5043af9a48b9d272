/*
 * Handles the store prompt's "later" button. It submits the stars and trimmed comment kept in
 * RatingSubmitListener, then dismisses the dialog and sends the activity home, so declining the
 * store still records the rating.
 */
package com.beltavex.mobile.apps;

import android.view.View;

class SubmitRatingListener implements View.OnClickListener {
    final RatingSubmitListener ratingListener;

    SubmitRatingListener(RatingSubmitListener listener) {
        ratingListener = listener;
    }

    @Override
    public void onClick(View view) {
        ratingListener.activity.submitRating(
                ratingListener.ratingBar.getRating(),
                ratingListener.commentEdit.getText().toString().trim(),
                ratingListener.mobileNumber,
                ratingListener.ratingId,
                ratingListener.source
        );
        ratingListener.dialog.dismiss();
        ratingListener.activity.returnToHome();
    }

}
