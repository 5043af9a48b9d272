/*
 * Loads a city's info and the stored prospect id on the running thread. Then, on the dashboard's
 * UI thread, it shows the city and, unless the screen is resuming, fetches the prospect.
 */
package com.beltavex.mobile.apps;

import android.text.TextUtils;

import com.beltavex.mobile.apps.dao.PlanLookup;
import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.utility.PreferenceStore;

/**
 * Loads the dashboard's state for a city: the city from the synced store and, unless the screen
 * is only resuming, the stored prospect, whose next step then opens.
 */
class ProspectLoadTask implements Runnable {

    final NewUserDashBoard dashBoard;
    final boolean onResume;
    final int cityId;

    ProspectLoadTask(NewUserDashBoard dashBoard, boolean onResume, int cityId) {
        this.dashBoard = dashBoard;
        this.onResume = onResume;
        this.cityId = cityId;
    }

    @Override
    public void run() {
        final CityInfo city = new PlanLookup().getCityInfo(cityId);
        final String prospectId = PreferenceStore.getString("ProspectDetails", "ProspectId");
        dashBoard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A city that is not found leaves the current display untouched.
                if (city != null)
                    dashBoard.dashboardHelper.showCity(city);
                // TextUtils.isEmpty also covers a null id, so nothing is fetched when no prospect
                // is stored or when the screen is resuming.
                if (!onResume && !TextUtils.isEmpty(prospectId))
                    dashBoard.fetchProspect(prospectId, false, null);
            }
        });
    }
}
