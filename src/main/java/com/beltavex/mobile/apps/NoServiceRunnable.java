/*
 * Posted to the UI thread when CityLocator finds no city for the chosen point, and tells the user
 * the location is not served.
 */
package com.beltavex.mobile.apps;

class NoServiceRunnable implements Runnable {

    final SubmitRunnable submit;

    NoServiceRunnable(SubmitRunnable submit) {
        this.submit = submit;
    }

    @Override
    public void run() {
        submit.listener.location.dialogHelper.showAlert("We don't have services at selected location.",
                "Alert", "OK", "");
    }
}
