/*
 * Closes the location screen from the toolbar's back arrow. This listener sets no result.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the location screen. */
class SelectLocationNavigationListener implements View.OnClickListener {

    final SelectLocationActivity screen;

    SelectLocationNavigationListener(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
