package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "loginCache" data (on sign-out). */
public class ClearLoginCache {
    public void clear() {
        MasterData.clear("loginCache");
    }
}
