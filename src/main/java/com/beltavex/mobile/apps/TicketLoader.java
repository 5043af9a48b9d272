/*
 * Pairs two string-array resources by index into IssueDetails rows, stores the list on
 * PaymentEnquiry, then hands the same list to addIssueRows on the UI thread. The answers array
 * must have at least as many entries as the options array.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.model.IssueDetails;

import java.util.ArrayList;

/**
 * Builds the payment enquiry rows off the UI thread: one per enquiry option (its text, the answer
 * shown for it and the sub-category it is raised under), then adds them on the UI thread.
 */
class TicketLoader implements Runnable {

    final PaymentEnquiry screen;

    TicketLoader(PaymentEnquiry screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        String[] options = screen.getResources().getStringArray(R.array.payment_enquiry_options);
        String[] answers = screen.getResources().getStringArray(R.array.payment_enquiry_answers);
        // The list is declared final so the posted Runnable can use it.
        final ArrayList rows = new ArrayList();
        for (int i = 0; i < options.length; i++) {
            IssueDetails issue = new IssueDetails();
            // The id is the row's index; for example, the third option gets id "2".
            issue.id = String.valueOf(i);
            issue.description = options[i];
            // An answers array shorter than options throws ArrayIndexOutOfBoundsException here,
            // and extra answers are ignored.
            issue.title = answers[i];
            issue.issueName = options[i];
            rows.add(issue);
        }
        // issueList is assigned on the background thread before the rows are posted to the UI
        // thread.
        screen.issueList = rows;
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screen.addIssueRows(rows);
            }
        });
    }
}
