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
        // Only a current plan with planType equal to 1 is priced here; any other value asks the
        // user to contact support.
        if (plan.planType == 1) {
            Double tempCharge = task.activity.calculateBaseAmount(task.plan.price,
                    task.activity.calculateTax(plan.price));
            Double tempUpgrade = task.plan.planType > 1 ? task.activity.calculateUpgradeCost(task.plan.price, plan.price) :
                    task.activity.calculateUpgradeCostFallback(task.plan.price, plan.price);

            // Computed but not used further
            Double temp1 = tempCharge+ AmountFormatter.parse(task.activity.planDetails.summary.dueAmount);


            Double upgradeAmount = tempUpgrade;
            // Total is the upgrade part plus the parsed due amount plus the selected plan's
            // surcharge. For example, 300 upgrade, 0 due and 54 surcharge give 354.
            Double amount = tempUpgrade + AmountFormatter.parse(task.activity.planDetails.summary.dueAmount) + task.plan.surcharge;

            task.activity.runOnUiThread(new ZeroPriceCartLaunchTask(this, amount, upgradeAmount));
        } else {
            task.activity.alertHelper.showAlert(task.activity.getString(R.string.plan_upgrade_contact_customer), "Alert", "OK", "");
        }

    }
}
