/*
 * Keeps the purchase screen and finishes it on a click, returning to the screen beneath.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the switch purchase screen. */
class BackClickListener implements View.OnClickListener {

    final BuySwitchActivity screen;

    BackClickListener(BuySwitchActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
