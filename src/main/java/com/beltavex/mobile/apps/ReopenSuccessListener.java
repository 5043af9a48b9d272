/*
 * Confirms a reopened ticket: the ticket screen reports RESULT_OK to its caller and then closes.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;

/** The ticket is reopened: OK tells the caller (RESULT_OK) and closes the screen. */
class ReopenSuccessListener implements AlertDialogHelper.DialogButtonListener {

    final ShowTicket screen;

    ReopenSuccessListener(ShowTicket screen) {
        this.screen = screen;
    }

    @Override
    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
        // Set before finish so that the caller receives it.
        screen.setResult(Activity.RESULT_OK);
        screen.finish();
    }
}
