/*
 * When the reopen button is tapped, passes the number of ShowTicket's current ticket to its
 * reopenTicket; screen.ticket must be set by then.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Reopen asks the server to reopen the ticket shown. */
class TicketReopenListener implements View.OnClickListener {

    final ShowTicket screen;

    TicketReopenListener(ShowTicket screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.reopenTicket(screen.ticket.ticketNumber);
    }
}
