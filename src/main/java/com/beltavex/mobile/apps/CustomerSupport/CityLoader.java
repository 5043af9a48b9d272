/*
 * Fetches cities off the UI thread, relabels the user's current city as "Others" and moves it
 * last, then posts CityLoadedTask to the activity's UI thread.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.plans.CityLocator;

import java.util.ArrayList;
import java.util.Collections;

class CityLoader implements Runnable {
    final ShiftingRequestActivity activity;

    CityLoader(ShiftingRequestActivity activity) {
        this.activity = activity;
    }


    /**
     * Stays 0 when no city matches, so the first entry is moved to the end; with several matches
     * the last match wins.
     */
    int selectedIndex = 0;
    ArrayList<CityInfo> cities = null;


    @Override
    public void run() {

        cities = new CityLocator().getCities();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).cityName.equalsIgnoreCase(activity.userDetails.city)) {
                cities.get(i).name = "Others";
                selectedIndex = i;
            }
        }
        // Moves the entry at selectedIndex to the end of the list
        Collections.rotate(cities.subList(selectedIndex, cities.size()), -1);
        activity.runOnUiThread(new CityLoadedTask(this));
    }
}
