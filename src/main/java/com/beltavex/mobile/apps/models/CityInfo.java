/*
 * Holds one served city's identity, centre coordinates and the charges and purchase-option amounts
 * a prospect pays there; CityLocator.toCity fills it from a stored row.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A city the provider serves, with its charges, from the master-data sync. */
public class CityInfo implements Serializable {
    /**
     * CityLocator fills id with the same value as cityId, cityName with name and cityCode with
     * code, so either name of a pair reads alike.
     */
    public int cityId;
    public int id;
    public String name = "";
    public String cityName = "";
    public String code = "";
    public String cityCode = "";
    /**
     * Coordinates are kept as text, default "0"; CityLocator parses them and treats unparseable
     * text as NaN.
     */
    public String latitude = "0";
    public String longitude = "0";
    public double boxInstallationCharge;
    public double switchInstallationCharge;
    public double tier1Charge;
    public double tier2Charge;
    public double routerOneCharge;
    public double routerTwoCharge;
    /** What a prospect pays for purchase option 1 or 2 (device or switch). */
    public double optionOneAmount;
    public double optionTwoAmount;
    /** Payment modes the city takes besides cards, net banking and wallets (a JSON array), or null. */
    public String otherPaymentModes;
}
