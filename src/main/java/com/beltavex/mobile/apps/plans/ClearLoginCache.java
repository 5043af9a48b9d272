/*
 * Clears the "loginCache" entries of the master-data store and picks, from the synced usage
 * categories, the one with the smallest data limit that still covers a given monthly use.
 */
package com.beltavex.mobile.apps.plans;

import com.beltavex.mobile.apps.models.UsageCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/** Empties the locally kept "loginCache" data (on sign-out); also reads the usage categories of the master data. */
public class ClearLoginCache {
    public void clear() {
        MasterData.clear("loginCache");
    }

    /** The usage category (from the synced table usageCategories) whose data limit covers the monthly use. */
    public UsageCategory findUsageCategory(String cityName, Double totalGb) {
        JSONArray rows = MasterData.table("usageCategories");
        UsageCategory best = null;
        // Starts above every limit so that the first covering row is taken, and each later row
        // must be strictly smaller; limits 50, 100 and 200 for 80 GB give the 100 row.
        double bestLimit = Double.MAX_VALUE;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // A missing maxGb counts as 0. When no row covers the use, null is returned.
            double limit = row == null ? 0 : row.optDouble("maxGb", 0);
            if (row != null && limit >= totalGb && limit < bestLimit) {
                best = new UsageCategory();
                best.code = row.optString("code");
                best.category = row.optString("category");
                bestLimit = limit;
            }
        }
        return best;
    }
}
