/*
 * Closes the payment enquiry screen's open dialog and does nothing else.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Cancel of the enquiry dialog: closes the dialog only. */
class DialogCancelClickListener implements View.OnClickListener {

    final PaymentEnquiry screen;

    DialogCancelClickListener(PaymentEnquiry screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.dialog.dismiss();
    }
}
