/*
 * Builds a legacy PlanList for a customer from what PlanDetailsParser returns. It copies the
 * stored plan's id, code and name into one Plan, which serves as both the active and the current
 * plan.
 */
package com.beltavex.mobile.apps.dao;

import android.text.TextUtils;

import com.beltavex.mobile.apps.model.Plan;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.models.PlanDetailsData;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;

/** The customer's plans for the legacy screens, from the plan details stored at sign-in. */
public class PlanFetcher {

    /** The customer's plans with the active plan, or null when no plan is stored for the customer. */
    public PlanList getPlans(String customerId) {
        PlanDetailsData details = new PlanDetailsParser().parse(customerId);
        // An empty planId means no plan is stored, so callers must handle null; the other PlanList
        // fields are never set here.
        if (TextUtils.isEmpty(details.plan.planId)) {
            return null;
        }
        Plan plan = new Plan();
        plan.id = details.plan.planId;
        plan.planId = details.plan.planId;
        plan.planCode = details.plan.planCode;
        plan.planName = details.plan.planName;
        plan.name = details.plan.planName;
        PlanList plans = new PlanList();
        plans.activePlan = plan;
        plans.currentPlan = plan;
        return plans;
    }
}
