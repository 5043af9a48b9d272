/*
 * Stand-in for the prospect API's purchase side that the buy screens read: the devices (routers) the
 * provider sells in each city, synced with the master data as the table "products", and what a new
 * prospect needs to buy: a prospect in a city that sells devices is flagged to choose one first.
 */
package com.beltavex.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProspectBuyEndpoints {

    /** id, city, name, price: Bengaluru sells two devices, Hyderabad none. */
    private static final Object[][] DEVICES = {
            {1, 1, "Dual-band Wi-Fi router", 1500.0},
            {2, 1, "Mesh Wi-Fi unit", 3500.0},
    };

    private ProspectBuyEndpoints() {
    }

    /** The "products" table of the master data. */
    public static JSONArray devices() throws JSONException {
        JSONArray rows = new JSONArray();
        for (Object[] d : DEVICES) {
            rows.put(new JSONObject().put("id", d[0]).put("cityId", d[1]).put("name", d[2]).put("price", d[3])
                    .put("description", "<b>" + d[2] + "</b><br/>Rs. " + String.format("%.0f", (double) d[3])));
        }
        return rows;
    }

    /** A new prospect's city (its id and code), number and device flag (1 where the city sells devices; none chosen yet). */
    static void purchase(JSONObject prospect, String cityId) throws JSONException {
        int city = cityId == null || !cityId.matches("\\d+") ? 0 : Integer.parseInt(cityId);
        boolean sellsDevices = false;
        for (Object[] d : DEVICES) {
            sellsDevices |= (int) d[1] == city;
        }
        prospect.put("cityId", city);
        prospect.put("cityCode", AppCoreEndpoints.cityCode(city));
        prospect.put("prospectNumber", prospect.getString("prospectId"));
        prospect.put("deviceFlag", sellsDevices ? "1" : "0");
        prospect.put("deviceCount", 0);
    }
}
