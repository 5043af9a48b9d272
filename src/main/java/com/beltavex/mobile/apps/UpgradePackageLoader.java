/*
 * Background job for PlanDetails that asks PlanRepository for the upgrade packages of the given
 * plan in the user's city. It then posts a PackageListUiTask carrying the result to PlanDetails'
 * UI thread.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.plans.PlanRepository;

import java.util.ArrayList;

/**
 * Runs off the UI thread to fetch plans, then posts the resulting list back to the UI thread for
 * display.
 */
class UpgradePackageLoader implements Runnable {

    final PlanDetails planDetails;
    final Plan plan;

    UpgradePackageLoader(PlanDetails planDetails, Plan plan) {
        this.planDetails = planDetails;
        this.plan = plan;
    }

    @Override
    public void run() {
        // A null plan skips both the fetch and the UI update, so the list is left unchanged.
        if(plan != null){
            // The fetch runs on the calling thread, so this must be started off the UI thread;
            // cityId is read from planDetails.userDetails when the job runs.
            ArrayList<Plan> planArrayList = new PlanRepository().getUpgradePackages(planDetails.userDetails.cityId, plan);
            planDetails.runOnUiThread(new PackageListUiTask(this,planArrayList));

        }
    }
}
