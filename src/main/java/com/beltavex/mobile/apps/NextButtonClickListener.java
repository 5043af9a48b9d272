/*
 * Starts the new-user login for a result from the web view screen; request code 546 must match the
 * check in that screen's result handler.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;

/** Next on the "why choose" pages: on to signing up; a completed sign-up (RESULT_OK on 546) closes the pages. */
class NextButtonClickListener implements View.OnClickListener {

    final WebViewActivity screen;

    NextButtonClickListener(WebViewActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.startActivityForResult(new Intent(screen, NewUserLoginScreen.class), 546);
    }
}
