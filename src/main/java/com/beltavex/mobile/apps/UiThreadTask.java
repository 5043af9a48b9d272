/*
 * Runs on NewUserLoginScreen's UI thread and maps a progress value onto the progress dialog: below
 * 100 shows it, and 100 or more dismisses it.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.webaccess.WebServiceType;

/** Shows a request's progress on the login screen: the progress dialog until it reaches 100. */
class UiThreadTask implements Runnable {

    final NewUserLoginScreen screen;
    final int progress;
    final WebServiceType serviceType;

    UiThreadTask(NewUserLoginScreen screen, int progress, WebServiceType serviceType) {
        this.screen = screen;
        this.progress = progress;
        this.serviceType = serviceType;
    }

    @Override
    public void run() {
        // For example, 40 shows the dialog, while 100 or 120 dismisses it.
        if (progress < 100)
            screen.showProgress();
        else
            screen.dismissProgress();
    }
}
