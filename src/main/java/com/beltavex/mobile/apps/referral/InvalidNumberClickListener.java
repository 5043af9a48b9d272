/*
 * Serves as the contact row's click handler once its number has failed validation. Each tap
 * disables the row for 200 ms to absorb double taps, logs the event and shows the invalid-number
 * alert again.
 */
package com.beltavex.mobile.apps.referral;

import android.os.Handler;
import android.view.View;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;

class InvalidNumberClickListener implements View.OnClickListener {

    final ContactItemClickListener contactItemListener;

    InvalidNumberClickListener(ContactItemClickListener contactItemListener) {
        this.contactItemListener = contactItemListener;
    }

    @Override
    public void onClick(final View v) {
        v.setClickable(false);
        v.setEnabled(false);
        // The Handler is made on the UI thread, where clicks arrive, so the re-enable runs there
        // after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
                v.setEnabled(true);
            }
        }, 200);
        AnalyticsLogger.logEvent(contactItemListener.contactLoadTask.referFriendActivity.analytics, "ReferFriendInvalidNoPopUp", BaseActivity2.SCREEN_NAME);
        contactItemListener.contactLoadTask.referFriendActivity.alertDialog.show("Invalid phone number!", "", "OK", "");
    }
}
