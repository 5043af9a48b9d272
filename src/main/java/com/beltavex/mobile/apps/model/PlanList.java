/*
 * Groups the customer's plan state; PlanFetcher sets only activePlan and currentPlan, both to the
 * same Plan, and leaves usage and the lists null.
 */
package com.beltavex.mobile.apps.model;

import java.util.ArrayList;

import java.io.Serializable;

/** The customer's plans: current and active plan, data usage and the plans above and below it. */
public class PlanList implements Serializable {
    public Plan currentPlan;
    public Plan activePlan;
    public DataUsage dataUsage;
    public ArrayList<Plan> lesserPlan;
    public ArrayList<Plan> higherPlan;
}
