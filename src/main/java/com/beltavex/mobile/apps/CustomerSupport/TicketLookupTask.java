/*
 * Checks the tickets for one category against the static list of registered requests on a worker
 * thread. It records any match in the caller's one-element flag and in the activity's
 * ticketNumber, then hands off to TicketResultHandler on the UI thread, which reads both.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.models.TicketDO;
import com.beltavex.mobile.apps.plans.CategoryProvider;

import java.util.ArrayList;

/**
 * Runnable that looks up the ticket list by category and flags
 * whether a matching request is already registered.
 */
class TicketLookupTask implements Runnable {
    /**
     * One-element array, so a flag written here can be read by the handler that holds this task.
     */
    final boolean[] found;
    final int categoryId;
    final String categoryCode;
    final String subCategory;

    final ComplaintSubCategoriesActivity activity;

    TicketLookupTask(ComplaintSubCategoriesActivity activity, int categoryId, boolean[] found, String categoryCode, String subCategory) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.found = found;
        this.categoryCode = categoryCode;
        this.subCategory = subCategory;
    }

    @Override
    public void run() {
        ArrayList<TicketDO> ticketDOS = new CategoryProvider().getTickets(this.categoryId);
        if (ticketDOS != null) {
            for (int i = 0; i < ticketDOS.size(); i++) {
                if (RegisteredRequestsFragment.requests != null)
                    for (int j = 0; j < RegisteredRequestsFragment.requests.size(); j++) {
                        // Codes are compared ignoring case, and break leaves only the inner loop,
                        // so a later matching ticket overwrites ticketNumber.
                        if (RegisteredRequestsFragment.requests.get(j).code.equalsIgnoreCase(ticketDOS.get(i).code)) {
                            this.activity.ticketNumber = RegisteredRequestsFragment.requests.get(j).ticketNumber;
                            this.found[0] = true;
                            break;
                        }
                    }
            }
        }
        // Posted whether or not a match was found, and also when the ticket list is null.
        activity.runOnUiThread(new TicketResultHandler(this));
    }
}
