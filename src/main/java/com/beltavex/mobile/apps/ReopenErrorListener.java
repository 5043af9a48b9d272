/*
 * Closes the ticket screen when its error alert is confirmed, without setting a result.
 */
package com.beltavex.mobile.apps;


/** An error alert of the ticket screen: OK closes the screen. */
class ReopenErrorListener implements AlertDialogHelper.DialogButtonListener {

    final ShowTicket screen;

    ReopenErrorListener(ShowTicket screen) {
        this.screen = screen;
    }

    @Override
    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
        screen.finish();
    }
}
