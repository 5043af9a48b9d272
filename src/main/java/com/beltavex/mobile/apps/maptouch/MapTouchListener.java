/*
 * Lets a map screen report touch start and release, whether it has back navigation, and its
 * GoogleMap. The defaults give older callers hooks that do nothing, make getMap return
 * getGoogleMap, and treat the map as always enabled.
 */
package com.beltavex.mobile.apps.maptouch;

import com.google.android.gms.maps.GoogleMap;

/** A screen with a map that wants to know when the user touches and lets go of it. */
public interface MapTouchListener {
    void onMapTouched();

    void onMapReleased();

    boolean hasBackNavigation();

    GoogleMap getGoogleMap();

    /** The older location screen's hooks: the address under the map's centre, and its map. */
    default void updateAddressFromMap() {
    }

    default void onCameraIdle() {
    }

    default GoogleMap getMap() {
        return getGoogleMap();
    }

    default boolean isMapEnabled() {
        return true;
    }
}
