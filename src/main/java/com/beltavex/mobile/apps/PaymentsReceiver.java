/*
 * Closes the support screen when a payment flow that it started reports, by broadcast, that it has
 * ended.
 */
package com.beltavex.mobile.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A payment or billing flow started from support has ended ("com.beltavex.mobile.app.payments"): support closes. */
class PaymentsReceiver extends BroadcastReceiver {

    final SupportActivity screen;

    PaymentsReceiver(SupportActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Finishes on any broadcast this receiver gets, and the intent's extras are never read.
        screen.finish();
    }
}
