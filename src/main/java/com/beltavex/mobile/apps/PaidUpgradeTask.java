/*
 * Background step of the paid upgrade path: it looks up the current plan by the plan code in
 * planDetails and the user's city, then posts PaidResultTask to the UI thread to price it. An
 * empty code ends the run silently.
 */
package com.beltavex.mobile.apps;

import android.text.TextUtils;

import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.plans.PlanRepository;

class PaidUpgradeTask implements Runnable {
    final UpgradeActivity activity;
    final Plan plan;

    PaidUpgradeTask(UpgradeActivity activity, Plan plan) {
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(activity.planDetails.plan.planCode)) {
            PlanRepository planRepository = new PlanRepository();
            Plan currentPlan = planRepository.findPlan(activity.planDetails.plan.planCode, activity.userDetails.cityId);

            activity.runOnUiThread(new PaidResultTask(this, currentPlan));
        }
    }
}
