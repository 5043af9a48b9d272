/*
 * Handles the answer to whether a reversal credit appeared. Yes shows the payment-not-received
 * notice, and its OK goes to ReversalYesListener. No shows a concern-noted notice, and its OK goes
 * to ReversalNoListener.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;

class ReversalCheckListener implements AlertDialogHelper.DialogCallback {
      /**
       * Gives the follow-up listeners access to the activity and the issue code.
       */
      final DebitConfirmListener parent;

    ReversalCheckListener(DebitConfirmListener parent) {
          this.parent = parent;
    }

      @Override
      public void onPositiveClick(int buttonClicked, Object object) {
          parent.owner.alertHelper.showAlertDialog("Dear Customer We have not received your ACT Bill payment. Please try making Payment Again. Visit 'Pay Bills' section in the home page.", "Alert", "Ok",
                  "", -1, null, new ReversalYesListener(this));
      }

      @Override
      public void onNegativeClick(int buttonClicked, Object object) {
          parent.owner.alertHelper.showAlertDialog("Dear Customer We have noted your concern. Our concerned team will be getting in touch with you for resolution. Any Inconvenience caused is regretted",
                  "Alert", "Ok",
                  "", -1, null, new ReversalNoListener(this));
       }
  }
