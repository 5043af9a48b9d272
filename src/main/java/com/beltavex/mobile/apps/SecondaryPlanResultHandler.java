/*
 * Secondary counterpart of PlanResultHandler, run on the UI thread with the fetched plan. A
 * fetched plan of type 1 is priced and passed to SecondaryUpgradeCartLauncher. Any other type
 * shows the contact-customer alert.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.analytics.AmountFormatter;

class SecondaryPlanResultHandler implements Runnable {
  final SecondaryPlanLookupTask lookupTask;
  final Plan plan;

  SecondaryPlanResultHandler(SecondaryPlanLookupTask lookupTask, Plan plan) {
    this.lookupTask = lookupTask;
    this.plan = plan;
  }

  @Override
  public void run() {
    // The test reads the fetched plan's type, not the selection's.
    if (plan.planType == 1) {
      Double newPlanAmount = lookupTask.paymentDetail.calculateBaseAmount(lookupTask.plan.price,  lookupTask.paymentDetail.calculateTax(plan.price));
      Double dueCheck = newPlanAmount + AmountFormatter.parseAmount(lookupTask.paymentDetail.planDetails.summary.dueAmount);
      // The selection's planType picks the calculation: above 1 calculateUpgradeCost, else the
      // fallback, each given selected price then fetched price.
      Double planUpgradeAmount = lookupTask.plan.planType > 1 ?
          lookupTask.paymentDetail.calculateUpgradeCost(lookupTask.plan.price, plan.price) :
          lookupTask.paymentDetail.calculateUpgradeCostFallback(lookupTask.plan.price, plan.price);
      // Upgrade cost 120.0 with a due amount of 30.0 and a surcharge of 5.0 gives 155.0, which the
      // launcher then checks for being positive.
      Double amount = planUpgradeAmount + AmountFormatter.parseAmount(lookupTask.paymentDetail.planDetails.summary.dueAmount) + lookupTask.plan.surcharge;

      lookupTask.paymentDetail.runOnUiThread(new SecondaryUpgradeCartLauncher(this, amount, planUpgradeAmount));
    } else {
      lookupTask.paymentDetail.dialogs.showAlert(lookupTask.paymentDetail.getString(R.string.plan_upgrade_contact_customer), "Alert", "OK", "");
    }
  }
}
