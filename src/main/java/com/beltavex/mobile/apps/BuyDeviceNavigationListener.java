/*
 * Click listener holding the BuyDeviceActivity; a tap calls showCancelDialog instead of finishing,
 * so the screen stays open until the user confirms.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow asks, as the back key does, whether to cancel the purchase. */
class BuyDeviceNavigationListener implements View.OnClickListener {

    final BuyDeviceActivity screen;

    BuyDeviceNavigationListener(BuyDeviceActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.showCancelDialog();
    }
}
