/*
 * Completes the location picker: with a non-empty address it builds a SearchedLocation from that
 * text and the map camera's target, returns it as RESULT_OK with the selected plan and city, and
 * closes the screen.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beltavex.mobile.apps.model.SearchedLocation;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Next hands the chosen location (the map's centre and the address shown) back with the plan,
 * once there is an address.
 */
class LocationNextClickListener implements View.OnClickListener {

    final SelectLocationActivity screen;

    LocationNextClickListener(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed, so an address of only spaces counts as empty and raises the alert
        // instead of finishing.
        String address = screen.addressText.getText().toString().trim();
        if (address.isEmpty()) {
            AlertDialogHelper.showAlert("Please select your location.", "Alert", "OK", "");
            return;
        }
        SearchedLocation location = new SearchedLocation();
        location.address = address;
        // Before the map is ready, or without a camera position, the coordinates keep their
        // defaults and only the address is returned.
        CameraPosition position = screen.map == null ? null : screen.map.getCameraPosition();
        if (position != null) {
            location.latitude = position.target.latitude;
            location.longitude = position.target.longitude;
        }
        screen.setResult(Activity.RESULT_OK, new Intent().putExtra("searched_location", location)
                .putExtra("SelectedPlan", screen.selectedPlan).putExtra("CityName", screen.cityInfo));
        screen.finish();
    }
}
