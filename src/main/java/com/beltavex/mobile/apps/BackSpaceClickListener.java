/*
 * Sets the screen's search input to an empty string. Any text watchers on the input are told as if
 * the text had been typed.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The clear button of the place search box empties it. */
class BackSpaceClickListener implements View.OnClickListener {

    final SearchLocationActivity screen;

    BackSpaceClickListener(SearchLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.searchInput.setText("");
    }
}
