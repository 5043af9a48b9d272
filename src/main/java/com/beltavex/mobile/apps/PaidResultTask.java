package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.analytics.AmountFormatter;
import com.beltavex.mobile.apps.models.Plan;

class PaidResultTask implements Runnable {
    final PaidUpgradeTask task;
    final Plan plan;

    PaidResultTask(PaidUpgradeTask task, Plan plan) {
        this.task = task;
        this.plan = plan;
    }

    @Override
    public void run() {
        // Only a current plan with planType equal to 1 is priced; otherwise the user is told to
        // contact support.
        if (plan.planType == 1) {
            Double tempCharge = task.activity.calculateBaseAmount(task.plan.price,
                    task.activity.calculateTax(plan.price));
            Double tempUpgrade = task.plan.planType > 1 ? task.activity.calculateUpgradeCost(task.plan.price, plan.price) :
                    task.activity.calculateUpgradeCostFallback(task.plan.price, plan.price);

            // Computed but not used further
            Double temp1 = tempCharge + AmountFormatter.parse(task.activity.planDetails.summary.dueAmount);

            Double upgradeAmount = tempUpgrade;
            // Total adds the upgrade part, the parsed due amount and the plan's surcharge. For
            // example, 300 upgrade, 120 due and 54 surcharge give 474.
            Double amount = tempUpgrade+ AmountFormatter.parse(task.activity.planDetails.summary.dueAmount) + task.plan.surcharge;

            task.activity.runOnUiThread(new PaidCartLaunchTask(this, amount, upgradeAmount));
        } else {
            task.activity.alertHelper.showAlert(task.activity.getString(R.string.plan_upgrade_contact_customer),
                    "Alert", "OK", "");
        }
    }
}
