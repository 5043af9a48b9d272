/*
 * Routes a tap on the toolbar arrow of SupportActivity into its onBackPressed, so the arrow takes
 * exactly the same path as the hardware back key.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow goes back as the back key does (a page may keep it). */
class SupportBackListener implements View.OnClickListener {

    final SupportActivity screen;

    SupportBackListener(SupportActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.onBackPressed();
    }
}
