/*
 * A Runnable that closes the search screen's progress dialog when it exists and is showing.
 */
package com.beltavex.mobile.apps;

/** Hides the search screen's progress dialog, if shown. */
class HideProgressTask implements Runnable {

    final SearchLocationActivity screen;

    HideProgressTask(SearchLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // Both checks let this run before the dialog is created, or after it is closed, without
        // error.
        if (screen.progressDialog != null && screen.progressDialog.isShowing()) {
            screen.progressDialog.dismiss();
        }
    }
}
