/*
 * Picks the most likely current place from a Places result and asks the dashboard to look up the
 * city at its coordinates.
 */
package com.beltavex.mobile.apps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;

/** The current place: the city is looked up at the most likely place, or at 0, 0 when none is known. */
class LikelyPlacesCallback implements OnCompleteListener<FindCurrentPlaceResponse> {

    final NewUserDashBoard dashBoard;

    LikelyPlacesCallback(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void onComplete(Task<FindCurrentPlaceResponse> task) {
        PlaceLikelihood likeliest = null;
        if (task.isSuccessful()) {
            // Keeps the highest likelihood. On a tie the earlier entry stays, as only a strictly
            // greater value replaces it.
            for (PlaceLikelihood likelihood : task.getResult().getPlaceLikelihoods()) {
                if (likeliest == null || likelihood.getLikelihood() > likeliest.getLikelihood())
                    likeliest = likelihood;
            }
        }
        // A failed task or an empty list leaves likeliest null. The lookup then still runs, with
        // latitude 0 and longitude 0.
        if (likeliest == null) {
            dashBoard.fetchCityByCoordinates(0, 0);
        } else {
            LatLng latLng = likeliest.getPlace().getLatLng();
            // Uses the place's LatLng directly with no null check on it.
            dashBoard.fetchCityByCoordinates(latLng.latitude, latLng.longitude);
        }
    }
}
