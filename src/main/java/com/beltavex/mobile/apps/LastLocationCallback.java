/*
 * Acts on the result of the location settings check.
 */
package com.beltavex.mobile.apps;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * The location settings check: when they allow a fix the current place is fetched; when the user
 * can turn location on, the system asks (its answer comes back as request 199).
 */
class LastLocationCallback implements ResultCallback<LocationSettingsResult> {

    final SelectLocationActivity screen;

    LastLocationCallback(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        // Success goes straight to finding the current place, while resolution-required asks the
        // user to change settings. Any other code is handled as a refusal.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                screen.detectCurrentPlace();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // The system dialog's answer reaches the screen's onActivityResult with
                    // request code 199.
                    status.startResolutionForResult(screen, 199);
                } catch (IntentSender.SendIntentException e) {
                    // If the request cannot be sent, only the stack trace is printed and no result
                    // reaches the screen.
                    e.printStackTrace();
                }
                break;
            default:
                // Any other status is given to the screen as request 199 with RESULT_CANCELED, the
                // same path as a user refusing.
                screen.onActivityResult(199, android.app.Activity.RESULT_CANCELED, null);
                break;
        }
    }
}
