/*
 * Builds the package list that PlanDetails shows: the packages passed in (null or empty is
 * allowed), followed by subscription packages for the user's city that match loader.plan's tenure
 * and amount. A non-empty result is stored and its first entry shown; an empty one hides the plan
 * card. It touches views, so it must run on the UI thread.
 */
package com.beltavex.mobile.apps;

import android.view.View;

import com.beltavex.mobile.apps.models.Plan;

import java.util.ArrayList;

class PackageListUiTask implements Runnable {

    final UpgradePackageLoader loader;
    final ArrayList packages;

    PackageListUiTask(UpgradePackageLoader loader, ArrayList list) {
        this.loader = loader;
        packages = list;
    }

    @Override
    public void run() {
        ArrayList<Plan> packages1 = new ArrayList<>();
        if (packages != null && packages.size() > 0) {
            packages1.addAll(packages);
        }

        // loader.plan must be non-null here, because its tenureMonths and amount are read.
        ArrayList<Plan> subscriptionPlanList = new com.beltavex.mobile.apps.plans.PlanRepository().getSubscriptionPackages(loader.planDetails.userDetails.cityId, loader.plan.tenureMonths, loader.plan.amount);
        packages1.addAll(subscriptionPlanList);

        if (packages1.size() > 0) {
            loader.planDetails.packageList = packages1;
            loader.planDetails.showPlanRow(loader.plan, packages1);
        } else {

            loader.planDetails.planCard.setVisibility(View.GONE);

        }
    }
}
