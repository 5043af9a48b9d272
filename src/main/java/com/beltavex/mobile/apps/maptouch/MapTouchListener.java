package com.beltavex.mobile.apps.maptouch;

import com.google.android.gms.maps.GoogleMap;

/** A screen with a map that wants to know when the user touches and lets go of it. */
public interface MapTouchListener {
    void onMapTouched();

    void onMapReleased();

    boolean hasBackNavigation();

    GoogleMap getGoogleMap();
}
