/*
 * Click listener holding the ConfirmDetails screen; a tap finishes it at once, with no
 * confirmation and no result set.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the confirm details screen. */
class ConfirmDetailsNavigationListener implements View.OnClickListener {

    final ConfirmDetails screen;

    ConfirmDetailsNavigationListener(ConfirmDetails screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
