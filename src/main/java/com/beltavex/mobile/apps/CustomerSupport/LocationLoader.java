/*
 * Runs on a background thread to resolve the user's city and load the city list. When both
 * coordinates are nonzero, it looks up a city from them and stores it on the activity and in the
 * static current city. It then loads the full city list and posts a LocationUiUpdater, which reads
 * this object's fields, to the UI thread.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.models.CityInfo;

import java.util.ArrayList;

class LocationLoader implements Runnable {
    final double lat;
    final double lng;
    final ShiftingActivity activity;
    ArrayList<CityInfo> cities;//list of cities, loaded in the background

    LocationLoader(ShiftingActivity activity,double lat, double Lng) {
        this.activity=activity;
        this.lat=lat;
        this.lng=Lng;
        cities = null;
    }

    @Override
    public void run() {
        // The lookup is skipped when either coordinate is exactly zero.
        if (lat != 0 && lng != 0) {
            activity.cityFromIntent = new CityLocator().getCityByLocation(lat, lng);
            activity.selectedCity = activity.cityFromIntent;
            ShiftingActivity.currentCity = activity.cityFromIntent;
        }
        cities = new CityLocator().getCities();

        activity.runOnUiThread(new LocationUiUpdater(this));
    }
}
