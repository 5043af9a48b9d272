package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow closes the payment enquiry. */
class EnquiryNavigationListener implements View.OnClickListener {

    final PaymentEnquiry screen;

    EnquiryNavigationListener(PaymentEnquiry screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
