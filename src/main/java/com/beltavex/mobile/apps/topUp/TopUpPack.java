/*
 * A serializable pack that is sent whole in the cart intent. Its type "1" or "2" decides which
 * plans tab lists it, and totalPrice is both the price shown and the cart amount.
 */
package com.beltavex.mobile.apps.topUp;

import java.io.Serializable;

/**
 * A top-up pack the account can buy: FlexyBytes+ data (type 1) or Speedrush speed (type 2). The
 * plans tab lists them, the cart reads the chosen one ("SelectedProduct").
 */
public class TopUpPack implements Serializable {
    public int productId;
    public String planCode = "";
    public String packName = "";
    public String type = "";
    public String fupQuota = "";
    public String validity = "";
    public double basePrice;
    public double totalPrice;
}
