/*
 * Runs on a worker thread to fetch the city list and append a fixed "Others" entry. It then hands
 * itself to the UI thread inside a RefreshRunnable, so the list in cities can be read there.
 */
package com.beltavex.mobile.apps.referral;

import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.plans.CityLocator;

import java.util.ArrayList;

class CityListLoader implements Runnable {

    ArrayList<CityInfo> cities;
    final CityFieldClickListener cityFieldListener;

    CityListLoader(CityFieldClickListener cityFieldListener) {
        this.cityFieldListener = cityFieldListener;
        this.cities = null;
    }

    @Override
    public void run() {
        CityLocator cityLocator = new CityLocator();
        cities = cityLocator.getCities();

        CityInfo others = new CityInfo();
        others.code = "Others";
        others.name = "Others";
        others.id = 99191;

        // Appended last, so "Others" is the final row of the picker.
        cities.add(others);
        cityFieldListener.contactItemListener.contactLoadTask.referFriendActivity.runOnUiThread(new RefreshRunnable(this));
    }
}
