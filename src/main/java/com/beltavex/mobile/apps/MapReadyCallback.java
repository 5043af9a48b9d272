/*
 * Stores the ready map on the location screen so other handlers can read its camera. It also hooks
 * camera-idle, so each settled move first notifies the screen and then refreshes the address from
 * the map's centre.
 */
package com.beltavex.mobile.apps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/** The location screen's map is ready: kept, and each time it stops moving the address under its centre is shown. */
class MapReadyCallback implements OnMapReadyCallback {

    final SelectLocationActivity screen;

    MapReadyCallback(SelectLocationActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        screen.map = googleMap;
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                screen.onCameraIdle();
                screen.updateAddressFromMap();
            }
        });
    }
}
