/*
 * Treats any keyboard action on the mobile number field as a tap on the screen's action button.
 */
package com.beltavex.mobile.apps;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action on the mobile number field presses the screen's action button. */
class MobileEditorActionListener implements TextView.OnEditorActionListener {

    final NewUserLoginScreen screen;

    MobileEditorActionListener(NewUserLoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        screen.actionButton.performClick();
        // Always returns true, whatever the action ID, so the action counts as handled and the
        // keyboard's default handling does not run.
        return true;
    }
}
