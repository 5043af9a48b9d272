/*
 * Removes the "reports" table and its keyed objects from the master-data store.
 */
package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "reports" data (on sign-out). */
public class ClearReportCache {
    public void clear() {
        MasterData.clear("reports");
    }
}
