/*
 * Shows the geo-tag response message in an "Alert" dialog only when showAlert is set. Tapping OK
 * then closes the screen through AlertDismissListener.
 */
package com.beltavex.mobile.apps;

class LocationResultRunnable implements Runnable {

    final LocationCheckRunnable locationCheck;


    final boolean showAlert;

    LocationResultRunnable(LocationCheckRunnable locationCheck, boolean showAlert) {
        this.locationCheck = locationCheck;
        this.showAlert = showAlert;
    }

    @Override
    public void run() {
        if(showAlert) {
            locationCheck.location.dialogHelper.showAlertWithCallback(locationCheck.response.message, "Alert", "OK", "", -1
                    , null, new AlertDismissListener(this));
        }


    }
}
