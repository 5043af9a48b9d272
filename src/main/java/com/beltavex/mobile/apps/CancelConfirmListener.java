/*
 * Dialog button listener that finishes the BuyDeviceActivity for any button index. It sets no
 * result, so the caller receives a cancelled result.
 */
package com.beltavex.mobile.apps;

import android.content.DialogInterface;

/** OK on "cancel process?": the device purchase screen closes. */
class CancelConfirmListener implements DialogInterface.OnClickListener {

    final BuyDeviceActivity screen;

    CancelConfirmListener(BuyDeviceActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.finish();
    }
}
