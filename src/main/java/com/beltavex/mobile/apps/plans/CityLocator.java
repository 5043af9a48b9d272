/*
 * Reads the served cities from the cities table of MasterData and finds one by id, name, code or
 * position. Every lookup converts the whole table again through toCity and returns the first match
 * in row order, or null. The position lookup uses great-circle distance and accepts only cities
 * whose centre lies within CITY_RADIUS_KM of the place.
 */
package com.beltavex.mobile.apps.plans;

import com.beltavex.mobile.apps.models.CityInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The cities the provider serves, from the local store that the master-data sync fills. */
public class CityLocator {
    static final String TABLE = "cities";
    /** How far (km) from a city's centre a place still belongs to it. */
    private static final double CITY_RADIUS_KM = 50.0;

    /**
     * Missing charges become 0 and missing coordinates become "0". Each pair of fields (cityId and
     * id, name and cityName, code and cityCode) gets one source value.
     */
    static CityInfo toCity(JSONObject o) {
        CityInfo c = new CityInfo();
        c.cityId = o.optInt("cityId");
        c.id = c.cityId;
        c.name = o.optString("name");
        c.cityName = c.name;
        c.code = o.optString("code");
        c.cityCode = c.code;
        c.latitude = o.optString("latitude", "0");
        c.longitude = o.optString("longitude", "0");
        c.boxInstallationCharge = o.optDouble("boxInstallationCharge", 0);
        c.switchInstallationCharge = o.optDouble("switchInstallationCharge", 0);
        c.tier1Charge = o.optDouble("tier1Charge", 0);
        c.tier2Charge = o.optDouble("tier2Charge", 0);
        c.routerOneCharge = o.optDouble("routerOneCharge", 0);
        c.routerTwoCharge = o.optDouble("routerTwoCharge", 0);
        c.optionOneAmount = o.optDouble("optionOneAmount", 0);
        c.optionTwoAmount = o.optDouble("optionTwoAmount", 0);
        // Passing null as the fallback keeps otherPaymentModes null when the row has no such
        // field.
        c.otherPaymentModes = o.optString("otherPaymentModes", null);
        return c;
    }

    public ArrayList<CityInfo> getCities() {
        ArrayList<CityInfo> cities = new ArrayList<>();
        JSONArray rows = MasterData.table(TABLE);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                cities.add(toCity(row));
            }
        }
        return cities;
    }

    /**
     * A linear scan; if two rows share an id, the first one in the table wins.
     */
    public CityInfo getCityById(int cityId) {
        for (CityInfo city : getCities()) {
            if (city.cityId == cityId) {
                return city;
            }
        }
        return null;
    }

    public CityInfo findCity(int cityId) {
        return getCityById(cityId);
    }

    public CityInfo getCity(int cityId) {
        return getCityById(cityId);
    }

    /**
     * Name matching ignores case, so "pune" finds "Pune". A null name matches nothing.
     */
    public CityInfo getCityByName(String name) {
        for (CityInfo city : getCities()) {
            if (city.name.equalsIgnoreCase(name)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Matches on code ignoring case, like getCityByName, and returns null when no code matches.
     */
    public CityInfo locate(String cityCode) {
        for (CityInfo city : getCities()) {
            if (city.code.equalsIgnoreCase(cityCode)) {
                return city;
            }
        }
        return null;
    }

    /** The served city whose centre is nearest to the place, or null when none is within reach. */
    public CityInfo findCity(double latitude, double longitude) {
        // Keeps the nearest city seen so far. Because best starts at the radius, anything further
        // away can never be chosen.
        CityInfo nearest = null;
        double best = CITY_RADIUS_KM;
        for (CityInfo city : getCities()) {
            double km = distanceKm(latitude, longitude, parse(city.latitude), parse(city.longitude));
            // Using <= means a later city at exactly the same distance replaces an earlier one. A
            // NaN distance, from unparseable coordinates, fails the test, so such a city is never
            // picked. For example, cities 30 km and 20 km away give the 20 km one; if both are 60
            // km away the result is null.
            if (km <= best) {
                best = km;
                nearest = city;
            }
        }
        return nearest;
    }

    public CityInfo getCityByLocation(double latitude, double longitude) {
        return findCity(latitude, longitude);
    }

    public void clear() {
        MasterData.clear(TABLE);
    }

    /**
     * Non-numeric or null text gives NaN instead of an exception, so one bad row cannot stop the
     * search.
     */
    private static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    /**
     * The haversine formula on a sphere of radius 6371 km. One degree of latitude with no change
     * in longitude gives about 6371 × π/180 ≈ 111 km, well past the 50 km reach.
     */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
