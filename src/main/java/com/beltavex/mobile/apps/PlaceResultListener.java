/*
 * Completes a place search. When the details fetch succeeds, the place's coordinates are written
 * into the SearchedLocation given at construction, and that object is returned to the caller as
 * the activity result before the search screen closes. On failure an alert is shown and the screen
 * stays open.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;

import com.beltavex.mobile.apps.model.SearchedLocation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

/**
 * The picked place's details: its position goes into the SearchedLocation, which is handed back
 * as "searched_location". When the lookup fails, the search stays open.
 */
class PlaceResultListener implements OnCompleteListener<FetchPlaceResponse> {

    final SearchLocationActivity screen;
    final SearchedLocation searchedLocation;

    PlaceResultListener(SearchLocationActivity screen, SearchedLocation searchedLocation) {
        this.screen = screen;
        this.searchedLocation = searchedLocation;
    }

    @Override
    public void onComplete(Task<FetchPlaceResponse> task) {
        // Hidden before the outcome is checked, so the progress indicator goes away on both paths.
        screen.hideProgress();
        if (!task.isSuccessful()) {
            AlertDialogHelper.showAlert("Unable to find this place. Please try again.", "Alert", "OK", "");
            return;
        }
        Place place = task.getResult().getPlace();
        searchedLocation.latitude = place.getLatLng().latitude;
        searchedLocation.longitude = place.getLatLng().longitude;
        // setResult comes before finish so that the caller receives the location.
        screen.setResult(Activity.RESULT_OK, new Intent().putExtra("searched_location", searchedLocation));
        screen.finish();
    }
}
