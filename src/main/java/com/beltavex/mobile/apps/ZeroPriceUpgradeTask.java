/*
 * Background step of the zero-due upgrade path: it finds the current plan from planDetails' plan
 * code and the user's city and posts ZeroPriceResultTask to the UI thread with it. An empty plan
 * code ends the run with nothing shown.
 */
package com.beltavex.mobile.apps;

import android.text.TextUtils;

import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.plans.PlanRepository;

class ZeroPriceUpgradeTask implements Runnable {
    final UpgradeActivity activity;
    final Plan plan;

    ZeroPriceUpgradeTask(UpgradeActivity activity, Plan plan) {
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(activity.planDetails.plan.planCode)) {

            PlanRepository planRepository = new PlanRepository();
            Plan currentPlan = planRepository.findPlan(activity.planDetails.plan.planCode, activity.userDetails.cityId);

            activity.runOnUiThread(new ZeroPriceResultTask(this, currentPlan));

        }

    }
}
