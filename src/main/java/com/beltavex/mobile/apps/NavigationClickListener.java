/*
 * Routes the toolbar's back arrow to the web view screen's onBackPressed, so both ways of going
 * back behave the same.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow goes back as the back key does (through the page's history first). */
class NavigationClickListener implements View.OnClickListener {

    final WebViewActivity screen;

    NavigationClickListener(WebViewActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.onBackPressed();
    }
}
