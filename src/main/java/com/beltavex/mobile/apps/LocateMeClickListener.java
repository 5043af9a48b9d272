/*
 * Forwards a tap on the locate-me button to the location screen's permission check, which then
 * goes on to the place lookup.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** "Locate me" asks for the location permission if needed, then fetches the current place. */
class LocateMeClickListener implements View.OnClickListener {

    final SelectLocationActivity screen;

    LocateMeClickListener(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.checkPermissions();
    }
}
