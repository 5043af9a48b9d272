/*
 * Runnable for a background thread. It asks PlanLookup for the city at the coordinates. Only when
 * none is found does it load the full list of served cities, in the same background run, before
 * handing the result to the UI thread.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.dao.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;

import java.util.ArrayList;

/**
 * Finds the served city at a place. Found, it is shown; otherwise (also for the unknown place
 * 0, 0) the user picks one from the served cities. Hides the progress shown before the lookup.
 */
class CoordinatesCityTask implements Runnable {

    final NewUserDashBoard dashBoard;
    final double latitude;
    final double longitude;

    CoordinatesCityTask(NewUserDashBoard dashBoard, double latitude, double longitude) {
        this.dashBoard = dashBoard;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        PlanLookup lookup = new PlanLookup();
        final CityInfo city = lookup.getCityInfo(latitude, longitude);
        // cities stays null when a city was found, and in that case the picker branch is not
        // taken.
        final ArrayList<CityInfo> cities = city == null ? lookup.getCities() : null;
        dashBoard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress is hidden first on both branches, so it never stays on screen after
                // the lookup.
                dashBoard.hideProgress();
                if (city != null)
                    dashBoard.dashboardHelper.showCity(city);
                else
                    dashBoard.showCityPicker(cities);
            }
        });
    }
}
