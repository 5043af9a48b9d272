/*
 * Removes the "notifications" table and its keyed objects from the master-data store.
 */
package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "notifications" data (on sign-out). */
public class ClearNotificationCache {
    public void clear() {
        MasterData.clear("notifications");
    }
}
