/*
 * Handles a tap on one row of the payment enquiry list.
 */
package com.beltavex.mobile.apps;

import android.view.View;

import com.beltavex.mobile.apps.model.IssueDetails;

import java.util.ArrayList;

/** A payment enquiry row: shows its answer with the option to raise the enquiry. */
class IssueRowClickListener implements View.OnClickListener {

    final PaymentEnquiry screen;
    /**
     * A raw list. The element at position is cast to IssueDetails on each click.
     */
    final ArrayList issues;
    final int position;

    IssueRowClickListener(PaymentEnquiry screen, ArrayList issues, int position) {
        this.screen = screen;
        this.issues = issues;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        IssueDetails issue = (IssueDetails) issues.get(position);
        // Stored before the dialog opens, so the submit listener can send this issue's name and
        // description.
        screen.selectedIssue = issue;
        screen.showEnquiryDialog(issue.title, null, true, false, false);
    }
}
