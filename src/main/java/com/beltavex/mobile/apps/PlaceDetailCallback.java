/*
 * Handles the location screen's current-place lookup. The first place likelihood moves the map and
 * fills the address field, while a failed task or an empty list falls back to fetchPlaceDetails.
 */
package com.beltavex.mobile.apps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;

/** The most likely current place centres the map and shows its address; without one, the city's centre is used. */
class PlaceDetailCallback implements OnCompleteListener<FindCurrentPlaceResponse> {

    final SelectLocationActivity screen;

    PlaceDetailCallback(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onComplete(Task<FindCurrentPlaceResponse> task) {
        // Cleared before either branch runs, so it is false whatever the outcome.
        screen.pendingLocation = false;
        if (task.isSuccessful() && !task.getResult().getPlaceLikelihoods().isEmpty()) {
            // Only index 0 is used, and any further likelihoods are ignored.
            Place place = task.getResult().getPlaceLikelihoods().get(0).getPlace();
            screen.moveCamera(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude));
            screen.addressText.setText(place.getAddress());
        } else {
            screen.fetchPlaceDetails();
        }
    }
}
