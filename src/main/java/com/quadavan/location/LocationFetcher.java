/*
 * Records a location once, at construction. With fine or coarse location permission, it takes the
 * newest last-known fix among the enabled providers, stores its coordinates through
 * LocationTracker and sets "Fetch_Location". When permission, a LocationManager or any fix is
 * missing, nothing is stored and the flag stays unset.
 */
package com.quadavan.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceStore;

/**
 * Fetches the device's last known location once (when the host granted a location permission)
 * and stores it through LocationTracker; "Fetch_Location" then records that it was fetched.
 */
public class LocationFetcher {

    public LocationFetcher(Context context) {
        fetch(context);
    }

    @SuppressWarnings("MissingPermission")
    private void fetch(Context context) {
        // Either permission is enough; the fetch stops only when both are missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            BKUtilLogger.showInfoLog("bk_test", "location permission not granted");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        // getLastKnownLocation returns cached fixes without requesting a new one; with a gps fix
        // timed 1000 and a network fix timed 2000, the network fix wins because its time is later.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            new LocationTracker(context).updateLocation(best.getLatitude(), best.getLongitude());
            // Set only after the location has been stored.
            PreferenceStore.getInstance(context).putBoolean("Fetch_Location", true);
        }
    }
}
