/*
 * Describes one broadband plan or add-on package of a city as the master-data sync stores it: its
 * codes and names, speed and usage limit, tenure, and the prices and installation charges. Several
 * fields hold the same fact under different names; each has its own default.
 */
package com.beltavex.mobile.apps.models;

import java.io.Serializable;

/** A broadband plan (package) of a city, as the master-data sync stores it. */
public class Plan implements Serializable {
    public String planId = "";
    public String planCode = "";
    public String planName = "";
    public String name = "";
    public String packageId = "";
    public String packageCode = "";
    public String packageName = "";
    public String category = "";
    public String categoryName = "";
    public String description = "";
    /** 1 a base plan, 2 an add-on/subscription package. */
    public int planType = 1;
    /**
     * type is a field separate from planType, but it has the same default of 1 (a base plan).
     */
    public int type = 1;
    public int cityId;
    public String speed = "";
    /**
     * The speed unit defaults to "Mbps" when nothing sets it.
     */
    public String speedUnit = "Mbps";
    public String fupLimit = "";
    public String dataGb = "";
    public String speedAfterFup = "";
    public String afterFupSpeed = "";
    /**
     * All three tenure fields default to one month.
     */
    public int tenureMonths = 1;
    public int tenure = 1;
    public int durationMonths = 1;
    public double price;
    public double amount;
    /**
     * cost is a boxed Double that starts at 0.0, so it is not null until something assigns null;
     * the other amounts are primitive doubles and start at 0.
     */
    public Double cost = 0.0;
    public double basePrice;
    public double totalPrice;
    public double surcharge;
    public double setupFee;
    public double rentalAmount;
    public double installationCharge;
    public double installationBasePrice;
    public double installationTotalPrice;
    public boolean selected;
}
