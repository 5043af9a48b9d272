/*
 * Handles OK on the payment-not-received notice reached through 'Not debited'. It sends a
 * self-care request for the issue code held by the parent DebitConfirmListener; the other button
 * does nothing.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;

class NotDebitedListener implements AlertDialogHelper.DialogCallback {
      final DebitConfirmListener parent;

    NotDebitedListener(DebitConfirmListener parent) {
          this.parent = parent;
    }

      @Override
      public void onPositiveClick(int buttonClicked, Object object) {
          parent.owner.sendSelfCareRequest(parent.issueCode);
      }

      @Override
      public void onNegativeClick(int buttonClicked, Object object) {
      }
  }
