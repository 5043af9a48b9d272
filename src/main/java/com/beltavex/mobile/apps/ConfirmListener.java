/*
 * Alert button listener: whichever button it serves, it sets RESULT_OK with no data and finishes
 * the BuyDeviceActivity. CancelConfirmListener, by contrast, finishes without setting a result.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.app.AlertDialog;

/** OK on the thank-you alert: the device choice is confirmed and the screen returns to its caller. */
class ConfirmListener implements AlertDialogHelper.DialogButtonListener {

    final BuyDeviceActivity screen;

    ConfirmListener(BuyDeviceActivity screen) {
        this.screen = screen;
    }

    @Override
    public void handleDialogButtonClick(AlertDialog dialog, int which) {
        screen.setResult(Activity.RESULT_OK);
        screen.finish();
    }
}
