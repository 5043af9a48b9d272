/*
 * Worker-thread start of the PlanDetails plan load: posts the current plan name, then looks up the
 * package matching the plan code in the user's city and hands it to PlanLoaderUiTask. Without a
 * plan code or user, it only hides the progress indicator.
 */
package com.beltavex.mobile.apps;

import android.text.TextUtils;

import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.plans.PlanRepository;

class PlanLoader implements Runnable {
    final PlanDetails details;
    /**
     * Lookup result, read by PlanLoaderUiTask; null until run assigns it.
     */
    Plan plan;

    PlanLoader(PlanDetails details) {
        this.details = details;
        plan = null;
    }

    public void run() {
        // Posts view text to the UI thread; planDetails and planInfo must be non-null.
        final String planName = details.planDetails.planInfo.planName;
        details.runOnUiThread(new Runnable() {
            public void run() {
                details.currentPlanValue.setText(planName);
            }
        });
        if (!TextUtils.isEmpty(details.planDetails.planInfo.planCode) && details.userDetails != null) {
            plan = new PlanRepository().findPackage(details.planDetails.planInfo.planCode, details.userDetails.cityId);
            details.runOnUiThread(new PlanLoaderUiTask(this));

        } else details.hideProgress();
    }
}
