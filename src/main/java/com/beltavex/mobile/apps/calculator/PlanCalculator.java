/*
 * Converts plans from PlanRepository into the legacy Plan that older screens read. Each lookup
 * builds a new repository, and toLegacy copies the plan through a Gson round trip. It then fills
 * the legacy id, categoryName and monthlyCharge from planId, category and price. The per-day
 * helpers divide by a fixed 30 days.
 */
package com.beltavex.mobile.apps.calculator;

import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.google.gson.Gson;

import java.util.ArrayList;

/** Plan lookups and day-wise charges of the legacy support screens, over the synced plan store. */
public class PlanCalculator {

    /** The plan of the code in the customer's city, as the legacy screens read it (null if none). */
    public Plan getPlan(String planCode, String city) {
        return toLegacy(new PlanRepository().getPlan(planCode, city));
    }

    public Plan findPlan(String planCode, int cityId) {
        return toLegacy(new PlanRepository().findPlan(planCode, cityId));
    }

    /** The plans of a city and plan type (1 base plans, 2 add-ons), as the legacy screens read them. */
    public ArrayList<Plan> getPlans(int cityId, int planType) {
        return toLegacy(new PlanRepository().getPlans(cityId, planType));
    }

    /** Every plan of the city. */
    public ArrayList<Plan> getPlans(int cityId) {
        return toLegacy(new PlanRepository().getPlans(cityId));
    }

    /**
     * Keeps the order and size of the list; a null entry becomes a null element.
     */
    private static ArrayList<Plan> toLegacy(ArrayList<com.beltavex.mobile.apps.models.Plan> plans) {
        ArrayList<Plan> legacy = new ArrayList<>();
        for (com.beltavex.mobile.apps.models.Plan plan : plans)
            legacy.add(toLegacy(plan));
        return legacy;
    }

    /** A monthly charge spread over a 30 day cycle. */
    public double getPerDayCharge(double monthlyCharge) {
        // For example, a monthly charge of 600 gives 20 per day, whatever the real length of the
        // month.
        return monthlyCharge / 30;
    }

    public double getDailyBenefit(double price) {
        return price / 30;
    }

    static Plan toLegacy(com.beltavex.mobile.apps.models.Plan plan) {
        if (plan == null) return null;
        // The JSON round trip carries over each field whose serialized name matches in both
        // classes; the three lines below cover the fields that are named differently.
        Plan legacy = new Gson().fromJson(new Gson().toJson(plan), Plan.class);
        legacy.id = plan.planId;
        legacy.categoryName = plan.category;
        legacy.monthlyCharge = plan.price;
        return legacy;
    }
}
