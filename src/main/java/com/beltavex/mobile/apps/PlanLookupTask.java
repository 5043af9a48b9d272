/*
 * Fetches the account's current plan from PlanRepository and posts the result to PlanResultHandler
 * through paymentDetail.runOnUiThread. The plan passed to the constructor is the caller's
 * selection and travels on down the chain.
 */
package com.beltavex.mobile.apps;

import android.text.TextUtils;

import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.plans.PlanRepository;

class PlanLookupTask implements Runnable {
  final PaymentDetail paymentDetail;
  /**
   * Caller's selected plan; the local plan declared in run shadows this field and holds the
   * fetched plan instead.
   */
  final Plan plan;

  PlanLookupTask(PaymentDetail paymentDetail, Plan plan) {
    this.paymentDetail = paymentDetail;
    this.plan = plan;
  }

  @Override
  public void run() {
    // TextUtils.isEmpty treats null and "" alike, so with no account id nothing is fetched and no
    // handler is posted.
    if (!TextUtils.isEmpty(paymentDetail.planDetails.account.accountId)) {
      PlanRepository planRepository = new PlanRepository();
      Plan plan = planRepository.findPlan(paymentDetail.planDetails.account.accountId, paymentDetail.userDetails.customerId);

      paymentDetail.runOnUiThread(new PlanResultHandler(this, plan));
    }
  }
}
