/*
 * Clears the "accountCache" entries of the master-data store and picks the rows of the synced
 * "accessories" table that apply to a given city.
 */
package com.beltavex.mobile.apps.plans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Empties the locally kept "accountCache" data (on sign-out); also reads the accessories of the master data. */
public class ClearAccountCache {
    public void clear() {
        MasterData.clear("accountCache");
    }

    /** The accessories (synced table accessories) offered in the city. */
    public ArrayList<JSONObject> loadAccessories(int cityId) {
        ArrayList<JSONObject> accessories = new ArrayList<>();
        JSONArray rows = MasterData.table("accessories");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // A row without a cityId takes the asked city as its default, so it is kept for every
            // city; rows that are not JSON objects are skipped.
            if (row != null && row.optInt("cityId", cityId) == cityId) {
                accessories.add(row);
            }
        }
        return accessories;
    }
}
