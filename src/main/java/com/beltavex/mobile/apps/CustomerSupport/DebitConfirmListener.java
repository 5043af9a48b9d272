/*
 * Handles the answer to the question of whether a payment was debited, and moves the support flow
 * to the next dialog. Each click logs an analytics event through the owning activity and then
 * opens the next dialog. It passes itself to the next listener so that later listeners can reach
 * the owner and the issue code.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;

class DebitConfirmListener implements AlertDialogHelper.DialogCallback {
      /**
       * Fixed when the debit question is shown. NotDebitedListener and ReversalYesListener read it
       * from here.
       */
      final String issueCode;
      final NewPaymentError owner;

      DebitConfirmListener(NewPaymentError owner,String issueCode) {
          this.owner = owner;
          this.issueCode = issueCode;
      }

      /**
       * The 'Debited' path asks whether a reversal credit appeared; ReversalCheckListener handles
       * that answer.
       */
      @Override
      public void onPositiveClick(int buttonClicked, Object object) {
          AnalyticsLogger.logEvent(owner.analytics, "PaymentNtUpdtDebitClick", BaseActivity2.analyticsParams);
          owner.alertHelper.showAlertDialog("Dear Customer, please check if there is a reverse entry of the amount showing as credit in your Bank/Credit Card account", "Alert", "Yes", "No", -1, "", new ReversalCheckListener(this));
      }

      @Override
      public void onNegativeClick(int buttonClicked, Object object) {
          AnalyticsLogger.logEvent(owner.analytics, "PaymentNtUpdtNtDebitClick", BaseActivity2.analyticsParams);
          owner.alertHelper.showAlertDialog("Dear Customer We have not received your ACT Bill payment. Please try making Payment Again. Visit 'Pay Bills' section in the home page.", "Alert", "Ok",
                  "", -1, null, new NotDebitedListener(this));
      }
  }
