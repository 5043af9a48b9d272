/*
 * Holds a served city as the legacy screens read it, with its coordinates stored as strings and
 * two option amounts.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** A served city. */
public class CityInfo implements Serializable {
    public int cityId;
    public String cityName;
    public String name;
    public String latitude;
    public String longitude;
    public double optionOneAmount;
    public double optionTwoAmount;
    public String otherPaymentModes;
}
