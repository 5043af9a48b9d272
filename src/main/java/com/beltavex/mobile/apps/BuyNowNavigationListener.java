/*
 * Click listener holding the BuyNowActivity; a tap finishes it at once, with no confirmation and
 * no result set.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the buy form. */
class BuyNowNavigationListener implements View.OnClickListener {

    final BuyNowActivity screen;

    BuyNowNavigationListener(BuyNowActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
