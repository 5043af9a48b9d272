/*
 * Shows the user's city on the new-user dashboard. It writes the city into the dashboard's
 * selected-city field, its saved city and the city label.
 */
package com.beltavex.mobile.apps;

import android.text.TextUtils;

import com.beltavex.mobile.apps.model.CityInfo;

/** Helper of the new-user dashboard: shows and remembers the city the user is in. */
class DashboardHelper {

    final NewUserDashBoard dashBoard;

    DashboardHelper(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    /** The city becomes the label's tag and the saved city; its name reads e.g. "Pune". */
    void showCity(CityInfo city) {
        dashBoard.selectedCity = city;
        dashBoard.saveCity(city);
        dashBoard.cityLabel.setTag(city);
        // When the name is null or empty the label keeps its old text, though the city is still
        // saved and tagged. Otherwise "PUNE" or "pune" both read as "Pune" after the string
        // prefix.
        if (!TextUtils.isEmpty(city.cityName))
            dashBoard.cityLabel.setText(dashBoard.getString(R.string.you_are_in_city) + " "
                    + city.cityName.substring(0, 1).toUpperCase() + city.cityName.substring(1).toLowerCase());
    }
}
