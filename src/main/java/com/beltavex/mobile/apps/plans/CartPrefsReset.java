/*
 * Empties the locally kept cart table of MasterData.
 */
package com.beltavex.mobile.apps.plans;

/** Empties the locally kept "cart" data (on sign-out). */
public class CartPrefsReset {
    public void clear() {
        MasterData.clear("cart");
    }
}
