/*
 * Hands the Next tap to the buy screen's validateForm, which does both the field checks and the
 * sending.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Next on the buy form: checks the fields, and sends the prospect when they are complete. */
class NextClickListener implements View.OnClickListener {

    final BuyNowActivity screen;

    NextClickListener(BuyNowActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.validateForm();
    }
}
