/*
 * A serializable row of the history tab; every field starts as an empty string, never null, until
 * it is set.
 */
package com.beltavex.mobile.apps.topUp;

import java.io.Serializable;

/** A top-up the account bought, as the history tab lists it. */
public class HistoryItem implements Serializable {
    public String packName = "";
    public String purchaseDate = "";
    public String amount = "";
    public String status = "";
}
