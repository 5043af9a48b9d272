package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "accountCache" data (on sign-out). */
public class ClearAccountCache {
    public void clear() {
        MasterData.clear("accountCache");
    }
}
