/*
 * Turns coordinates into a stored location string and names the place with the platform Geocoder
 * when one is present. The coordinates are stored even when the lookup fails.
 */
package com.quadavan.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceStore;

import java.util.List;
import java.util.Locale;

/**
 * Keeps the user's location for the events: "latitude;longitude;city;state;country" under
 * "USER_Location" (place names empty when the geocoder cannot name them).
 */
public class LocationTracker {

    private final Context context;

    public LocationTracker(Context context) {
        this.context = context;
    }

    public void updateLocation(double latitude, double longitude) {
        String city = "", state = "", country = "";
        try {
            if (Geocoder.isPresent()) {
                // Asks for at most one address, and the lookup runs on the caller's thread.
                List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // Each missing part becomes empty, so the string always has five fields.
                    city = address.getLocality() != null ? address.getLocality() : "";
                    state = address.getAdminArea() != null ? address.getAdminArea() : "";
                    country = address.getCountryName() != null ? address.getCountryName() : "";
                }
            }
        } catch (Exception e) {
            // A failed lookup only leaves the place names empty.
            BKUtilLogger.showErrorLog("bk_test", "geocoder failed", e);
        }
        // Overwrites any earlier value; for example, 12.5 and 77.25 with no geocoder store
        // "12.5;77.25;;;".
        PreferenceStore.getInstance(context).putString("USER_Location",
                latitude + ";" + longitude + ";" + city + ";" + state + ";" + country);
    }
}
