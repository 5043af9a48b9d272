package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.models.Plan;

class ZeroPriceResultTask implements Runnable {
    final ZeroPriceUpgradeTask task;
    final Plan plan;

    ZeroPriceResultTask(ZeroPriceUpgradeTask task, Plan plan) {
        this.task = task;
        this.plan = plan;
    }

    @Override
    public void run() {
        // Only a current plan with i equal to 1 is priced here; any other value asks the user to
        // contact support.
        if (plan.i == 1) {
            Double tempCharge = task.activity.computeCharge(task.plan.m,
                    task.activity.toMonthlyCost(plan.m));
            Double tempUpgrade = task.plan.i > 1 ? task.activity.computeProrated(task.plan.m, plan.m) :
                    task.activity.computeFlat(task.plan.m, plan.m);

            // Computed but not used further
            Double temp1 = tempCharge+ AmountFormatter.parse(task.activity.planDetails.c.k);


            Double upgradeAmount = tempUpgrade;
            // Total is the upgrade part plus the parsed due amount plus the selected plan's F. For
            // example, 300 upgrade, 0 due and 54 F give 354.
            Double amount = tempUpgrade + AmountFormatter.parse(task.activity.planDetails.c.k) + task.plan.F;

            task.activity.runOnUiThread(new ZeroPriceCartLaunchTask(this, amount, upgradeAmount));
        } else {
            task.activity.alertHelper.showAlert(task.activity.getString(R.string.plan_upgrade_contact_customer), "Alert", "OK", "");
        }

    }
}
