/*
 * Hides the screen's loader on the UI thread once the background submit step has taken either
 * branch.
 */
package com.beltavex.mobile.apps;

class HideProgressRunnable implements Runnable {

    final SubmitRunnable submit;

    HideProgressRunnable(SubmitRunnable submit) {
        this.submit = submit;
    }

    @Override
    public void run() {
        submit.listener.location.hideLoader();
    }
}
