package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the location screen. */
class NavigationClickListener6 implements View.OnClickListener {

    final SelectLocationActivity screen;

    NavigationClickListener6(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
