/*
 * Answers plan queries from the synced "plans" table of the master-data store. Every query goes
 * through select, which re-reads the whole table, turns each object row into a Plan with toPlan,
 * and keeps the ones a filter accepts, in table order. City names or codes are first turned into a
 * city id through CityLocator. Many public methods are aliases that pass straight to getPlans or
 * findPlan.
 */
package com.beltavex.mobile.apps.plans;

import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The plans of every city, from the local store that the master-data sync fills. */
public class PlanRepository {
    static final String TABLE = "plans";

    /**
     * Copies one row into a Plan and fills the alias fields from a single source value. Missing
     * package fields fall back to the plan's own id, code and name. planType and tenure default to
     * 1, the speed unit to Mbps, and prices to 0, while totalPrice and rentalAmount default to
     * price. A row with price 499 and no totalPrice gives 499 for price, amount, cost, basePrice,
     * totalPrice and rentalAmount.
     */
    static Plan toPlan(JSONObject o) {
        Plan p = new Plan();
        p.planId = o.optString("planId");
        p.planCode = o.optString("planCode");
        p.planName = o.optString("planName");
        p.name = p.planName;
        p.packageId = o.optString("packageId", p.planId);
        p.packageCode = o.optString("packageCode", p.planCode);
        p.packageName = o.optString("packageName", p.planName);
        p.category = o.optString("category");
        p.categoryName = p.category;
        p.description = o.optString("description");
        p.planType = o.optInt("planType", 1);
        p.type = p.planType;
        p.cityId = o.optInt("cityId");
        p.speed = o.optString("speed");
        p.speedUnit = o.optString("speedUnit", "Mbps");
        p.fupLimit = o.optString("fupLimit");
        p.dataGb = p.fupLimit;
        p.speedAfterFup = o.optString("speedAfterFup");
        p.afterFupSpeed = p.speedAfterFup;
        p.tenureMonths = o.optInt("tenureMonths", 1);
        p.tenure = p.tenureMonths;
        p.durationMonths = p.tenureMonths;
        p.price = o.optDouble("price", 0);
        p.amount = p.price;
        p.cost = p.price;
        p.basePrice = p.price;
        p.totalPrice = o.optDouble("totalPrice", p.price);
        p.surcharge = o.optDouble("surcharge", 0);
        p.setupFee = o.optDouble("setupFee", 0);
        p.rentalAmount = o.optDouble("rentalAmount", p.price);
        p.installationCharge = o.optDouble("installationCharge", 0);
        p.installationBasePrice = p.installationCharge;
        p.installationTotalPrice = o.optDouble("installationTotalPrice", p.installationCharge);
        return p;
    }

    private interface Filter {
        boolean accept(Plan plan);
    }

    private ArrayList<Plan> select(Filter filter) {
        ArrayList<Plan> plans = new ArrayList<>();
        // The table is parsed on every call, so results follow the latest sync and nothing is
        // cached. Rows that are not objects are skipped.
        JSONArray rows = MasterData.table(TABLE);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                Plan plan = toPlan(row);
                if (filter.accept(plan)) {
                    plans.add(plan);
                }
            }
        }
        return plans;
    }

    private static Plan first(ArrayList<Plan> plans) {
        return plans.isEmpty() ? null : plans.get(0);
    }

    /**
     * Tries the name first, then locate. When neither finds a city the result is -1, so city
     * filters then match only rows whose cityId is -1.
     */
    private static int cityIdOf(String cityNameOrCode) {
        CityLocator locator = new CityLocator();
        CityInfo city = locator.getCityByName(cityNameOrCode);
        if (city == null) {
            city = locator.locate(cityNameOrCode);
        }
        return city == null ? -1 : city.cityId;
    }

    public ArrayList<Plan> getPlans(final int cityId) {
        return select(p -> p.cityId == cityId);
    }

    public ArrayList<Plan> getPlans(final int cityId, final int planType) {
        return select(p -> p.cityId == cityId && p.planType == planType);
    }

    public ArrayList<Plan> getPlans(String cityName) {
        return getPlans(cityIdOf(cityName));
    }

    public ArrayList<Plan> getPlans(String cityName, final String category) {
        final int cityId = cityIdOf(cityName);
        // The category match ignores case. optString gives "" for a missing category, so
        // p.category is never null here.
        return select(p -> p.cityId == cityId && p.category.equalsIgnoreCase(category));
    }

    public ArrayList<Plan> fetchPlans(int cityId, int planType) {
        return getPlans(cityId, planType);
    }

    public ArrayList<Plan> fetchPlans(String cityName, String category) {
        return getPlans(cityName, category);
    }

    public ArrayList<Plan> getSuggestedPlans(String cityName, String category) {
        return getPlans(cityName, category);
    }

    /** The city's plans in the same category as the named plan. */
    public ArrayList<Plan> fetchPlansByCategory(final int cityId, final String planName) {
        // The first plan of that name in table order decides the category. With no plan of that
        // name, the empty list is returned.
        ArrayList<Plan> named = select(p -> p.cityId == cityId && p.planName.equalsIgnoreCase(planName));
        if (named.isEmpty()) {
            return named;
        }
        final String category = named.get(0).category;
        return select(p -> p.cityId == cityId && p.category.equalsIgnoreCase(category));
    }

    /** The city's plan of the code, or the plan of the id (an enquiry holds the synced plan's id). */
    public Plan findPlan(final String planCode, final int cityId) {
        // A planId match counts in any city, while a planCode match must be in the given city,
        // because && binds tighter than ||. The first hit in table order wins, and null is
        // returned when there is none.
        return first(select(p -> p.planId.equalsIgnoreCase(planCode)
                || p.cityId == cityId && p.planCode.equalsIgnoreCase(planCode)));
    }

    public Plan findPlan(String planCode, String cityCode) {
        return findPlan(planCode, cityIdOf(cityCode));
    }

    public Plan getPlan(String planCode, String city) {
        return findPlan(planCode, cityIdOf(city));
    }

    public Plan findPackage(String planCode, int cityId) {
        return findPlan(planCode, cityId);
    }

    /** The base plans of the city that cost more than the given one. */
    public ArrayList<Plan> getUpgradePackages(final int cityId, final Plan current) {
        // A missing current plan gives an empty list rather than every plan.
        if (current == null) {
            return new ArrayList<>();
        }
        // The price must be strictly greater, so a plan at the same price as the current one is
        // not offered.
        return select(p -> p.cityId == cityId && p.planType == current.planType && p.price > current.price);
    }

    /** The plans of the city in the selected plan's category that cost more than the current plan. */
    public ArrayList<Plan> buildUpgradePlans(final int cityId, final Plan selected, final Plan current) {
        // Unlike getUpgradePackages, a null current plan lists every plan in the category.
        return select(p -> p.cityId == cityId && p.category.equalsIgnoreCase(selected.category)
                && (current == null || p.price > current.price));
    }

    /** The add-on packages of the city for the same tenure. */
    public ArrayList<Plan> getSubscriptionPackages(final int cityId, final int tenureMonths, double amount) {
        // Keeps only plans of type 2 whose tenure equals the given number of months exactly.
        return select(p -> p.cityId == cityId && p.planType == 2 && p.tenureMonths == tenureMonths);
    }

    /** Other plans of the same type that the city offers. */
    public ArrayList<Plan> getOffers(final int cityId, final int planType, final String planCode) {
        // Drops the plan with the given code, comparing codes without regard to case.
        return select(p -> p.cityId == cityId && p.planType == planType && !p.planCode.equalsIgnoreCase(planCode));
    }

    public ArrayList<Plan> getUpgradeOffers(final int cityId, final int planType, final double price) {
        // Strictly above the given price, within the city and plan type.
        return select(p -> p.cityId == cityId && p.planType == planType && p.price > price);
    }

    public void clear() {
        MasterData.clear(TABLE);
    }
}
