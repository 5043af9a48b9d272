/*
 * Runnable for a background thread. It queries PlanLookup for the city id and, when a city comes
 * back, posts showCity to the dashboard's UI thread, because views may only be changed there.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.dao.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;

/** Loads a city by id from the synced store, then shows it on the dashboard (main thread). */
class CityFetchTask implements Runnable {

    final NewUserDashBoard dashBoard;
    final int cityId;

    CityFetchTask(NewUserDashBoard dashBoard, int cityId) {
        this.dashBoard = dashBoard;
        this.cityId = cityId;
    }

    @Override
    public void run() {
        final CityInfo city = new PlanLookup().getCityInfo(cityId);
        // For an unknown id nothing is posted, and the dashboard stays as it was.
        if (city == null)
            return;
        dashBoard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dashBoard.dashboardHelper.showCity(city);
            }
        });
    }
}
