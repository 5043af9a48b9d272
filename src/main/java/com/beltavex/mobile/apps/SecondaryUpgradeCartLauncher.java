/*
 * Final step of the secondary chain, run on the UI thread. A positive total opens CartActivity
 * with the amount, the subscriber-labelled description, the selected plan, the user and plan
 * details, the due amount and the bare upgrade cost as extras. A zero or negative total shows a
 * generic failure alert instead.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;

import com.beltavex.mobile.apps.analytics.AmountFormatter;

class SecondaryUpgradeCartLauncher implements Runnable {
  final SecondaryPlanResultHandler resultHandler;
  /**
   * Full charge: upgrade cost plus due amount plus surcharge.
   */
  final Double amount;
  /**
   * Upgrade cost alone, sent so the cart can show it apart from the total.
   */
  final Double planUpgradeAmount;

  SecondaryUpgradeCartLauncher(SecondaryPlanResultHandler resultHandler, Double amount, Double planUpgradeAmount) {
    this.resultHandler = resultHandler;
    this.amount = amount;
    this.planUpgradeAmount = planUpgradeAmount;
  }

  @Override
  public void run() {
    // A total of 0.0 or below never reaches the cart.
    if (amount > 0.0) {
      String paymentOf = "Upgrade Payment for subscriber - " + resultHandler.lookupTask.paymentDetail.userDetails.subscriberName;


      Intent i = new Intent(resultHandler.lookupTask.paymentDetail.context, CartActivity.class);
      i.putExtra("Amount", amount);
      i.putExtra("PaymentOf", paymentOf);
      // The selected plan is put under both SelectedPlan and SelectedPackage, with its packageCode
      // added separately.
      i.putExtra("SelectedPlan", resultHandler.lookupTask.plan);
      i.putExtra("UserDetails", resultHandler.lookupTask.paymentDetail.userDetails);
      i.putExtra("FxChoke", false);
      i.putExtra("Plans", resultHandler.lookupTask.paymentDetail.planDetails);
      i.putExtra("Package_Code", resultHandler.lookupTask.plan.packageCode);
      i.putExtra("SelectedPackage", resultHandler.lookupTask.plan);
      // Due amount is parsed again here rather than taken back out of amount.
      i.putExtra("dueAmount", AmountFormatter.parseAmount(resultHandler.lookupTask.paymentDetail.planDetails.summary.dueAmount));
      i.putExtra("planUpgradeAmount", planUpgradeAmount);

      resultHandler.lookupTask.paymentDetail.startActivity(i);
    } else {
      resultHandler.lookupTask.paymentDetail.dialogs.showAlert("Currently we are unable to proceed your request. Please contact customer care.", "Alert", "OK", "");
    }
  }
}
