/*
 * Routes the result of the location-settings check on the new-user dashboard to one of three
 * paths. Settings that are met go on to the place lookup. A fixable state shows the system's
 * enable-location dialog. Anything else falls back to a city lookup.
 */
package com.beltavex.mobile.apps;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Location settings checked: met, the place lookup runs; fixable, the user is asked to turn
 * location on (request 199, answered in onActivityResult); otherwise the city is looked up at 0, 0.
 */
class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {

    final NewUserDashBoard dashBoard;

    LocationSettingsCallback(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                dashBoard.requestPlaceLocation();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // The answer arrives in the dashboard's onActivityResult with request code
                    // 199, so the code checked there must match this one.
                    status.startResolutionForResult(dashBoard, 199);
                } catch (IntentSender.SendIntentException e) {
                    // If the dialog cannot be shown, the flow still goes on, with the same city
                    // lookup at 0, 0 as the unfixable case.
                    dashBoard.fetchCityByCoordinates(0, 0);
                }
                break;
            default:
                dashBoard.fetchCityByCoordinates(0, 0);
                break;
        }
    }
}
