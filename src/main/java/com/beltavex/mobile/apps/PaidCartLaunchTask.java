/*
 * Runs on the UI thread after PaidResultTask has priced an upgrade, and either opens CartActivity
 * with the payment details or shows an alert. It reads the user, the plan details and the alert
 * helper through resultTask.task.activity, so the activity must still hold them when this runs.
 * Both SelectedPlan and SelectedPackage carry the same target plan.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;

import com.beltavex.mobile.apps.analytics.AmountFormatter;

class PaidCartLaunchTask implements Runnable {
    final PaidResultTask resultTask;
    final Double total;
    final Double upgradeAmount;

    PaidCartLaunchTask(PaidResultTask resultTask, Double total, Double upgradeAmount) {
        this.resultTask = resultTask;
        this.total = total;
        this.upgradeAmount = upgradeAmount;
    }

    @Override
    public void run() {
        // Only a positive total opens the cart; for example 474 opens it, while 0 or a negative
        // total shows the contact-customer-care alert instead.
        if (total > 0) {
            String description = "Upgrade Payment for subscriber - " + resultTask.task.activity.userDetails.accountNumber;

            Intent intent = new Intent(resultTask.task.activity.context, CartActivity.class);
            intent.putExtra("Amount", total);
            intent.putExtra("PaymentOf", description);
            intent.putExtra("SelectedPlan", resultTask.task.plan);
            intent.putExtra("UserDetails", resultTask.task.activity.userDetails);
            intent.putExtra("FxChoke", false);
            intent.putExtra("Plans", resultTask.task.activity.planDetails);
            intent.putExtra("Package_Code", resultTask.task.plan.planCode);
            intent.putExtra("SelectedPackage", resultTask.task.plan);
            intent.putExtra("dueAmount", AmountFormatter.parse(resultTask.task.activity.planDetails.summary.dueAmount));
            intent.putExtra("planUpgradeAmount", upgradeAmount);

            resultTask.task.activity.startActivity(intent);
        } else {
            resultTask.task.activity.alertHelper.showAlert("Currently we are unable to proceed your request. Please contact customer care.",
                    "Alert", "OK", "");
        }

    }

}
