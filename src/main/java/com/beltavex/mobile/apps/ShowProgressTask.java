/*
 * Shows the search screen's shared progress dialog, creating it on first use and reusing it on
 * later runs.
 */
package com.beltavex.mobile.apps;

import android.app.ProgressDialog;

/** Shows the search screen's progress dialog (made on first use). */
class ShowProgressTask implements Runnable {

    final SearchLocationActivity screen;

    ShowProgressTask(SearchLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // A screen that is closing gets no dialog.
        if (screen.isFinishing()) {
            return;
        }
        if (screen.progressDialog == null) {
            screen.progressDialog = new ProgressDialog(screen);
            screen.progressDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled by the user, so only a later hide closes it.
            screen.progressDialog.setCancelable(false);
        }
        screen.progressDialog.show();
    }
}
