/*
 * Finishes the pay-bills screen as soon as the toolbar's navigation icon is tapped, with no
 * confirmation step.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow closes the pay-bills screen. */
class PayBillsNavigationListener implements View.OnClickListener {

    final PayBillsActivity screen;

    PayBillsNavigationListener(PayBillsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
