/*
 * Looks up cities through CityLocator and copies each into the legacy CityInfo with a Gson round
 * trip, so only fields whose names match in both classes carry over.
 */
package com.beltavex.mobile.apps.dao;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.google.gson.Gson;

/** City details for the legacy screens, from the synced city store. */
public class PlanLookup {

    public CityInfo getCityInfo(int cityId) {
        com.beltavex.mobile.apps.models.CityInfo city = new CityLocator().getCityById(cityId);
        return city == null ? null : new Gson().fromJson(new Gson().toJson(city), CityInfo.class);
    }

    /** The served city nearest to the place (null when none is within reach). */
    public CityInfo getCityInfo(double latitude, double longitude) {
        com.beltavex.mobile.apps.models.CityInfo city = new CityLocator().findCity(latitude, longitude);
        // Finds the city by position and then loads it again by id, so a city found here but
        // missing by id yields null.
        return city == null ? null : getCityInfo(city.cityId);
    }

    /** All served cities. */
    public java.util.ArrayList<CityInfo> getCities() {
        // Keeps CityLocator's order.
        java.util.ArrayList<CityInfo> cities = new java.util.ArrayList<>();
        for (com.beltavex.mobile.apps.models.CityInfo city : new CityLocator().getCities())
            cities.add(new Gson().fromJson(new Gson().toJson(city), CityInfo.class));
        return cities;
    }
}
