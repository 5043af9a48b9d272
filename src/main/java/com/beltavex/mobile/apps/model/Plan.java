/*
 * The legacy plan model. PlanCalculator and PlanFetcher copy planId into id, and PlanCalculator
 * also copies price into monthlyCharge, so those pairs carry the same value. The two flags mark a
 * plan for comparison or for purchase.
 */
package com.beltavex.mobile.apps.model;

import java.io.Serializable;

/** A broadband plan. */
public class Plan implements Serializable {
    public String id;
    public String planId;
    public String planCode;
    public String planName;
    public String name;
    public String categoryName;
    public String description;
    public int planType;
    public String planValue;
    public double price;
    public double cost;
    public double monthlyCharge;
    public int cycleType;
    public String speed;
    public String speedUnit;
    public String fupLimit;
    public String afterFupSpeed;
    public int tenure;
    public String startDate;
    public String expiryDate;
    public boolean selectedForCompare;
    public boolean selectedToBuy;
}
