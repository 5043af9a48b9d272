/*
 * Forwards a tap on UploadDocument's toolbar arrow to onBackPressed, so the arrow does whatever
 * that screen does for the back key.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the upload screen as the back key does. */
class UploadBackListener implements View.OnClickListener {

    final UploadDocument screen;

    UploadBackListener(UploadDocument screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.onBackPressed();
    }
}
