/*
 * OK on the concern-noted notice registers a ticket with an empty reason. The subject is the
 * activity's selectedIssueCode as it stands at the time of the click.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;

class ReversalNoListener implements AlertDialogHelper.DialogCallback {
    final ReversalCheckListener parent;

    ReversalNoListener(ReversalCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPositiveClick(int buttonClicked, Object object) {
        NewPaymentError owner = parent.parent.owner;
        owner.submitTicketRequest("", owner.selectedIssueCode);
    }

    @Override
    public void onNegativeClick(int buttonClicked, Object object) {
    }
}
