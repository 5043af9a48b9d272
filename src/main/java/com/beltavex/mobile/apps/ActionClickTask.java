/*
 * A Runnable that restores both clickability and the enabled state of the view it was given.
 * Setting only one would still leave the view unusable.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Enables a button again shortly after a click (the screen disables it against double taps). */
class ActionClickTask implements Runnable {

    final NewUserLoginScreen screen;
    final View view;

    ActionClickTask(NewUserLoginScreen screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
        view.setEnabled(true);
    }
}
