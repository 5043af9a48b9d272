/*
 * Removes the "deviceCache" table and its keyed objects from the master-data store.
 */
package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "deviceCache" data (on sign-out). */
public class ClearDeviceCache {
    public void clear() {
        MasterData.clear("deviceCache");
    }
}
