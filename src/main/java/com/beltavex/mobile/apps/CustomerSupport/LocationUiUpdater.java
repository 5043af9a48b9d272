/*
 * Applies a LocationLoader's results on the UI thread. When a city was resolved, it tags and
 * labels the city view and saves the city id to preferences. Otherwise it shows a city picker
 * filled from the loaded list. The loader is hidden in both cases.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.annotation.SuppressLint;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;

import java.util.Vector;

class LocationUiUpdater implements Runnable {
    final LocationLoader loader;
    LocationUiUpdater(LocationLoader locationLoader) {
        this.loader=locationLoader;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        // This passes when at least one coordinate is nonzero, which is a looser test than the
        // loader's "both nonzero" check.
        if (loader.activity.cityFromIntent != null && !(loader.lat == 0 && loader.lng == 0)) {
            loader.activity.cityLabel.setTag(loader.activity.cityFromIntent);
            // Only the first letter is capitalised, e.g. "aBC" becomes "Abc"; cityName must be
            // non-empty for substring(0, 1).
            loader.activity.cityLabel.setText(loader.activity.getString(R.string.you_are_in_city)+ " " + loader.activity.cityFromIntent.cityName.substring(0, 1).toUpperCase() + loader.activity.cityFromIntent.cityName.substring(1).toLowerCase());
            Vector<RequestParam> customerDetails = new Vector<>();
            // Only the city id is stored under "loginCredentials", as an int.
            customerDetails.add(new RequestParam("CityId", loader.activity.cityFromIntent.cityId, RequestParam.TYPE_INT));
            PreferenceHelper.savePreferences("loginCredentials", customerDetails);

        } else {
            // The loader's cities may be null only if its run() did not reach the list load.
            loader.activity.showCityPicker(loader.cities);
        }

        loader.activity.hideLoader();
    }
}
