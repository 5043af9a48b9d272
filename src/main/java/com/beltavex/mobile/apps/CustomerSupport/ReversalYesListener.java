/*
 * OK on the payment-not-received notice, reached after a reversal is confirmed, sends a self-care
 * request for the issue code kept by the DebitConfirmListener two levels up.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;

class ReversalYesListener implements AlertDialogHelper.DialogCallback {
      final ReversalCheckListener parent;

    ReversalYesListener(ReversalCheckListener parent) {
          this.parent = parent;
    }

      @Override
      public void onPositiveClick(int buttonClicked, Object object) {
          parent.parent.owner.sendSelfCareRequest(parent.parent.issueCode);
      }

      @Override
      public void onNegativeClick(int buttonClicked, Object object) {
      }
  }
