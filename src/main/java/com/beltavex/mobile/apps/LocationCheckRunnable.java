/*
 * Runs after the geo-tag is saved: it stores GEO_LOCATION as the string true under the
 * loginCredentials preference, then moves the result display onto the UI thread.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;

/**
 * After the geo-tag was saved: remembers in the login that the location is tagged, then shows
 * the server's message on the screen, which closes once it is confirmed.
 */
class LocationCheckRunnable implements Runnable {
    final UpdateLocation location;
    final ServiceResponse response;

    LocationCheckRunnable(UpdateLocation location, ServiceResponse response) {
        this.location = location;
        this.response = response;
    }

    @Override
    public void run() {
        // The flag is stored before the UI step is posted, so it is already saved by the time the
        // message appears.
        PreferenceHelper.save("loginCredentials", new RequestParam("GEO_LOCATION", "true", RequestParam.TYPE_STRING));
        // This runnable, whose response field holds the server answer, is handed to
        // LocationResultRunnable with true.
        location.runOnUiThread(new LocationResultRunnable(this, true));
    }
}
