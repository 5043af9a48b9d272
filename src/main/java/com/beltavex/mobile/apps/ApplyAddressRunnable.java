/*
 * Runs on the UI thread after a successful city lookup and submits the chosen coordinates with the
 * screen's userId through submitLocation.
 */
package com.beltavex.mobile.apps;

class ApplyAddressRunnable implements Runnable {

    final SubmitRunnable submit;

    ApplyAddressRunnable(SubmitRunnable submit) {
        this.submit = submit;
    }

    @Override
    public void run() {
        
        submit.listener.location.submitLocation(submit.address.latitude, submit.address.longitude,
                submit.listener.location.userId);
    }
}
