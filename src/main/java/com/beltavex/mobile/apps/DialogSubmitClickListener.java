/*
 * Handles Submit on the enquiry dialog. It always dismisses the dialog first, then takes one of
 * three paths chosen by the two flags and by whether a row has been picked.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/**
 * Submit of the enquiry dialog: ends the flow when the dialog says so, otherwise raises the
 * enquiry for the row picked.
 */
class DialogSubmitClickListener implements View.OnClickListener {

    final PaymentEnquiry screen;
    final boolean removeActivityOnFinish;
    final boolean finishWithResult;

    DialogSubmitClickListener(PaymentEnquiry screen, boolean removeActivityOnFinish, boolean finishWithResult) {
        this.screen = screen;
        this.removeActivityOnFinish = removeActivityOnFinish;
        this.finishWithResult = finishWithResult;
    }

    @Override
    public void onClick(View view) {
        screen.dialog.dismiss();
        // finishWithResult takes precedence over removeActivityOnFinish. When neither flag is set
        // and no issue is selected, the click only closes the dialog.
        if (finishWithResult) {
            screen.finishWithResult();
        } else if (removeActivityOnFinish) {
            screen.finish();
        } else if (screen.selectedIssue != null) {
            // With no serviceIssue an empty code is sent. The issue's name and description go with
            // the user's city and saved mobile number.
            screen.sendEnquiry(screen.serviceIssue == null ? "" : screen.serviceIssue.code,
                    screen.selectedIssue.issueName, screen.selectedIssue.description,
                    screen.userDetails.city, screen.savedMobileNumber);
        }
    }
}
