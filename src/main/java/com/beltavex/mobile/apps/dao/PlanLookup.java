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
}
