/*
 * Behaves exactly as ActionClickTask does for a given view of the login screen.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Enables the button again shortly after a click, as ActionClickTask. */
class ResendClickTask extends ActionClickTask {

    ResendClickTask(NewUserLoginScreen screen, View view) {
        super(screen, view);
    }
}
