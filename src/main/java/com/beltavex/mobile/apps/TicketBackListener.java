/*
 * Ends the ShowTicket screen directly with finish when the toolbar arrow is tapped, without going
 * through the activity's back-key handling.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow closes the ticket. */
class TicketBackListener implements View.OnClickListener {

    final ShowTicket screen;

    TicketBackListener(ShowTicket screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
